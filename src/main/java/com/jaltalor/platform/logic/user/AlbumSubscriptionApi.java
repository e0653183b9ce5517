/*
 * Reads and changes whether the signed-in user subscribes to an album, each call first fetching an
 * access token from UserRepository and then calling the user API with it. Results come back on the
 * main thread through a SubscribeCallback, and requests are tied to the caller's
 * SubscriptionEnable. ensureSubscribed chains a state query and, only when the album is not
 * subscribed, a subscribe; subscribe and unsubscribe differ only in the operation string they
 * send.
 */
package com.jaltalor.platform.logic.user;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.auth.ApiStatus;
import com.jaltalor.platform.http.bean.api.user.SubscribeStatus;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * The signed-in user's album subscriptions on the platform. A change is posted as event 5 (code 1: subscribed,
 * 0: not; object: the album id), which the album and player screens follow.
 */
public class AlbumSubscriptionApi {

    /**
     * Reports one outcome per call; from querySubscribeState, onFailure(null) means not subscribed
     * rather than an error.
     */
    public interface SubscribeCallback {
        void onSuccess();

        void onFailure(Exception e);
    }

    /**
     * onSuccess when the album is subscribed; onFailure(null) when it is not, onFailure(e) when the state can't be
     * had (no user signed in, request failed).
     */
    public static void querySubscribeState(final String albumId, SubscriptionEnable subscriptions, final SubscribeCallback callback) {
        // The token fetch runs first and the status query only gets its token; a failed fetch goes
        // to ResultObserver.onError.
        subscriptions.addSubscription(UserRepository.getInstance().fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<SubscribeStatus>>() {
                    @Override
                    public Observable<SubscribeStatus> call(String accessToken) {
                        return ApiFactory.Services.getUserApi().querySubscribeStatus(accessToken, albumId);
                    }
                })
                .subscribeOnMainUI(new ResultObserver<SubscribeStatus>(callback) {
                    @Override
                    public void onNext(SubscribeStatus status) {
                        if (status.isSubscribed()) {
                            callback.onSuccess();
                        } else {
                            // null here separates "not subscribed" from a real failure, which
                            // always arrives with a non-null exception.
                            callback.onFailure(null);
                        }
                    }
                }));
    }

    public static void subscribe(String albumId, SubscriptionEnable subscriptions, SubscribeCallback callback) {
        update("add", albumId, subscriptions, callback);
    }

    public static void unsubscribe(String albumId, SubscriptionEnable subscriptions, SubscribeCallback callback) {
        update("delete", albumId, subscriptions, callback);
    }

    /**
     * Subscribes unless the album is subscribed already: onSuccess when it is subscribed in the end.
     */
    public static void ensureSubscribed(final String albumId, final SubscriptionEnable subscriptions, final SubscribeCallback callback) {
        querySubscribeState(albumId, subscriptions, new SubscribeCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                // Only the null case, meaning not subscribed, leads to a subscribe; a real error
                // is passed on without one.
                if (e == null) {
                    subscribe(albumId, subscriptions, callback);
                } else {
                    callback.onFailure(e);
                }
            }
        });
    }

    private static void update(final String operation, final String albumId, SubscriptionEnable subscriptions, final SubscribeCallback callback) {
        subscriptions.addSubscription(UserRepository.getInstance().fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<ApiStatus>>() {
                    @Override
                    public Observable<ApiStatus> call(String accessToken) {
                        return ApiFactory.Services.getUserApi().updateSubscription(operation, accessToken, albumId);
                    }
                })
                .subscribeOnMainUI(new ResultObserver<ApiStatus>(callback) {
                    @Override
                    public void onNext(ApiStatus status) {
                        // A response the server marks as failed becomes a ServerException with its
                        // message, and no event is posted.
                        if (!status.isSuccess()) {
                            callback.onFailure(new ServerException(status.getMessage()));
                            return;
                        }
                        // Posted only after the server reports success and before onSuccess runs:
                        // "add" posts code 1, any other operation 0.
                        RxEventBus.getInstance().post(5, new RxEventMessage("add".equals(operation) ? 1 : 0, albumId));
                        callback.onSuccess();
                    }
                }));
    }

    private abstract static class ResultObserver<T> implements Observer<T> {
        private final SubscribeCallback callback;

        ResultObserver(SubscribeCallback callback) {
            this.callback = callback;
        }

        /**
         * Nothing to do on completion, since onNext has already reported.
         */
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // Wraps a Throwable that is not an Exception, such as an Error, in a RuntimeException
            // so the callback always gets an Exception.
            callback.onFailure(e instanceof Exception ? (Exception) e : new RuntimeException(e));
        }
    }
}
