/*
 * Asks the album API for the guessed albums for this device's id, using the current maxCount. The
 * subscription is added to the given SubscriptionEnable. The answer is handled on the main thread,
 * where a null or empty list is reported as a failure, just like a request error.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * The albums guessed for this device ("猜你喜欢"), at most maxCount, paid ones included.
 */
public class AlbumLoader {
    private final SubscriptionEnable subscriptions;
    private final AlbumLoadCallback callback;
    /**
     * This is sent as the request's size limit. It is 10 until setMaxCount changes it, and a
     * change only affects later load calls.
     */
    private int maxCount = 10;

    public AlbumLoader(SubscriptionEnable subscriptions, AlbumLoadCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void load() {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi()
                .v2AlbumsGuessLike(2, DeviceIdHelper.getDeviceId(AppContext.getApplication()).getDeviceId(), maxCount, true)
                .subscribeOnMainUI(new CommonObserver<List<AlbumDetail>>() {
                    @Override
                    public void onNext(List<AlbumDetail> albums) {
                        // A null or empty answer goes to onFailed, so onLoaded only ever sees at
                        // least one album.
                        if (albums == null || albums.isEmpty()) {
                            callback.onFailed();
                        } else {
                            callback.onLoaded(albums);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // The error message is dropped, so callers only learn that the load
                        // failed.
                        callback.onFailed();
                    }
                }));
    }
}
