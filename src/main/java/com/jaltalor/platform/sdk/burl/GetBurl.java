package com.jaltalor.platform.sdk.burl;

import com.jaltalor.platform.sdk.XmlyAudioUrl;

import java.util.List;

/**
 * Types of the batch play-url request.
 */
public interface GetBurl {

    /**
     * The kind of device the urls are for; its value is the client_os_type sent.
     */
    enum PlayDeviceType {
        /**
         * Phone sends client_os_type 2. Another device type needs its own value here.
         */
        Phone(2);

        private final int value;

        PlayDeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Success brings the urls of the whole batch. Failure gets one error for the batch.
     */
    interface BatchAudioUrlCallback {
        void onBatchAudioUrlSuccess(List<XmlyAudioUrl> urls);

        void onBatchAudioUrlFailure(Exception e);
    }
}
