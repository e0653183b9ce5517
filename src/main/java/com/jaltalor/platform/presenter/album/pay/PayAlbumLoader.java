/*
 * Requests the paid-album detail for one album id and reports the first entry of the returned list
 * to the callback on the main thread. An empty or null list is reported as a failure message
 * naming the id, and so is any request error. The subscription goes to the SubscriptionEnable
 * passed in.
 */
package com.jaltalor.platform.presenter.album.pay;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads a paid album's detail (open_pay/batch_get_paid_albums).
 */
public class PayAlbumLoader {
    private final SubscriptionEnable subscriptions;
    private final Callback callback;

    public PayAlbumLoader(SubscriptionEnable subscriptions, Callback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void load(final String albumId) {
        subscriptions.addSubscription(ApiFactory.Services.getOpenPayApi().openPayBatchGetPaidAlbums(albumId)
                .subscribeOnMainUI(new CommonObserver<List<AlbumDetail>>() {
                    @Override
                    public void onNext(List<AlbumDetail> albums) {
                        // Only the first album is used, and a null or empty list for the id counts
                        // as not found.
                        if (albums == null || albums.isEmpty()) {
                            callback.onFailure("no paid album " + albumId);
                        } else {
                            callback.onSuccess(albums.get(0));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                }));
    }

    public interface Callback {
        void onSuccess(AlbumDetail albumDetail);

        void onFailure(String message);
    }
}
