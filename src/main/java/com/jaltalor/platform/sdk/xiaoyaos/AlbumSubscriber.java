/*
 * Forwards album subscribe and unsubscribe requests to AlbumSubscriptionApi and turns its success
 * or failure callback into the StateListener's onStart or onStop signal. The caller's
 * SubscriptionEnable is passed through to the API unchanged. Each call wraps the listener in a
 * fresh adapter instance.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import com.jaltalor.platform.logic.user.AlbumSubscriptionApi;
import com.jaltalor.platform.logic.user.AlbumSubscriptionApi.SubscribeCallback;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class AlbumSubscriber {
    public static void subscribeAlbum(String id, SubscriptionEnable subscriptionEnable, final XiaoyaOs.StateListener stateListener) {
        AlbumSubscriptionApi.subscribe(id, subscriptionEnable, new SubscriptionCallbackAdapter(stateListener));
    }

    public static void unsubscribeAlbum(String id, SubscriptionEnable subscriptionEnable, final XiaoyaOs.StateListener stateListener) {
        AlbumSubscriptionApi.unsubscribe(id, subscriptionEnable, new SubscriptionCallbackAdapter(stateListener));
    }

    /**
     * Maps any success to onStart and any failure to onStop. The exception is not passed on, so
     * the listener learns only that the request ended, not why.
     */
    private static class SubscriptionCallbackAdapter implements SubscribeCallback {
        private XiaoyaOs.StateListener callback;

        public SubscriptionCallbackAdapter(XiaoyaOs.StateListener callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onStart();
        }

        @Override
        public void onFailure(Exception e) {
            callback.onStop();
        }
    }
}
