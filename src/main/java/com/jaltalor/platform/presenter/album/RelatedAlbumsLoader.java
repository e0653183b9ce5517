/*
 * Fetches the albums related to one album in a single request, without paging, and passes the list
 * or the error message to its callback; the request's subscription is added to the caller's
 * SubscriptionEnable.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads the albums related to an album (v2/albums/relative_album).
 */
public class RelatedAlbumsLoader {
    private final SubscriptionEnable subscriptions;
    private final Callback callback;
    /**
     * Zero until setAlbumId is called; load sends whatever value is set at that moment.
     */
    private long albumId;

    public RelatedAlbumsLoader(SubscriptionEnable subscriptions, Callback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void load() {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi().v2AlbumsRelativeAlbum(albumId)
                .subscribeOnMainUI(new CommonObserver<List<AlbumDetail>>() {
                    @Override
                    public void onNext(List<AlbumDetail> albums) {
                        // The list is handed on unchanged, without an empty check.
                        callback.onSuccess(albums);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                }));
    }

    public interface Callback {
        void onSuccess(List<AlbumDetail> albums);

        void onFailure(String message);
    }
}
