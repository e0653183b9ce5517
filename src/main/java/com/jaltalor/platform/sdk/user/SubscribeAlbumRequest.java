/*
 * Subscribes to or unsubscribes from albums through AlbumSubscriptionApi, and only for types 4097
 * and 4098. ensureSubscribed reports through onSuccess alone, with false for an unsupported type
 * or any failure. subscribeAlbum and unsubscribeAlbum reject other types synchronously with a
 * ServerException, and map API failures to fixed messages. In every case the flag passed to
 * onSuccess is the resulting subscribed state. Every API call shares the holder cleared by
 * cancel().
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.logic.user.AlbumSubscriptionApi;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

/**
 * 实现专辑订阅功能。
 */
public final class SubscribeAlbumRequest implements XmlyRequest, SubscribedAlbum {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    // 只有 4097、4098 类型的专辑支持订阅
    public XmlyRequest ensureSubscribed(AlbumCore album, final SubscribeCallback callback) {
        // onFailure is never called from here: the answer is true if the album is subscribed
        // afterwards, false otherwise.
        if (album.getType() == 4097 || album.getType() == 4098) {
            AlbumSubscriptionApi.ensureSubscribed(album.getAlbumId(),
                    subscriptions, new AlbumSubscriptionApi.SubscribeCallback() {
                        @Override
                        public void onSuccess() {
                            callback.onSuccess(true);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // The error is dropped and turned into a plain false.
                            callback.onSuccess(false);
                        }
                    });
        } else {
            // An unsupported type answers false synchronously, before the method returns.
            callback.onSuccess(false);
        }
        return this;
    }

    public XmlyRequest subscribeAlbum(final AlbumCore album, final SubscribeCallback callback) {
        if (album.getType() != 4097 && album.getType() != 4098) {
            // Rejected synchronously, before any network call.
            callback.onFailure(new ServerException("不支持的订阅类型！"));
            return this;
        }

        AlbumSubscriptionApi.subscribe(album.getAlbumId(), subscriptions, new AlbumSubscriptionApi.SubscribeCallback() {
            @Override
            public void onSuccess() {
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Exception e) {
                // The API's exception is replaced by a fixed message.
                callback.onFailure(new ServerException("订阅失败！"));
            }
        });
        return this;
    }

    public XmlyRequest unsubscribeAlbum(final AlbumCore album, final SubscribeCallback callback) {
        if (album.getType() != 4097 && album.getType() != 4098) {
            callback.onFailure(new ServerException("不支持的订阅类型！"));
            return this;
        }

        AlbumSubscriptionApi.unsubscribe(album.getAlbumId(), subscriptions, new AlbumSubscriptionApi.SubscribeCallback() {
            @Override
            public void onSuccess() {
                // false here means the album is now unsubscribed, not that the call failed.
                callback.onSuccess(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The API's exception is replaced by a fixed message.
                callback.onFailure(new ServerException("取消订阅失败！"));
            }
        });
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
