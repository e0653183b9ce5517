package com.jaltalor.platform.xiaoyaos.nlu2;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;

import java.io.Closeable;

/**
 * Sends one utterance to the understanding service and hands back its answer; closing the returned
 * Closeable cancels the request, after which the listener hears nothing.
 */
public abstract class BaseNluRequest {

    public abstract Closeable requestNlu(RequestConfig config, String text, ResultListener listener);

    /** The credentials a request carries, in the order XiaoyaOS.initSDK takes them. */
    public static class RequestConfig {
        /**
         * Any field may be null. AsyncNluRequest sends a null field as the text "null".
         */
        public final String appKey;
        public final String appSecret;
        public final String sn;
        public final String deviceId;

        public RequestConfig(String appKey, String appSecret, String sn, String deviceId) {
            this.appKey = appKey;
            this.appSecret = appSecret;
            this.sn = sn;
            this.deviceId = deviceId;
        }
    }

    /**
     * One method is called per request unless it is cancelled. The error text given to onFailure
     * may be null.
     */
    public interface ResultListener {
        void onSuccess(NluEntity data);

        void onFailure(String error);
    }
}
