/*
 * Looks up one paid album by id through the batch paid-albums endpoint and reports the first album
 * returned, or a failure, to its callback.
 */
package com.jaltalor.platform.presenter.album.pay;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 付费专辑详情（open_pay/batch_get_paid_albums）
 */
public class AlbumPayFetcher {
    private final SubscriptionEnable subscriptionEnable;
    private final Callback callback;

    public interface Callback {
        void onFailure(String message);

        void onSuccess(AlbumDetail albumDetail);
    }

    public AlbumPayFetcher(SubscriptionEnable subscriptionEnable, Callback callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    public void load(String albumId) {
        Subscription subscription = ApiFactory.Services.getOpenPayApi().openPayBatchGetPaidAlbums(albumId)
                .subscribeOnMainUI(new CommonObserver<List<AlbumDetail>>() {
                    @Override
                    public void onNext(List<AlbumDetail> albums) {
                        // A null or empty list is treated as the album not being found and
                        // reported through onFailure with a fixed message.
                        if (albums == null || albums.isEmpty()) {
                            callback.onFailure("no such paid album");
                        } else {
                            // Any albums after the first are ignored.
                            callback.onSuccess(albums.get(0));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }
}
