/*
 * Drives an AlbumDetailPresenter fixed to one album and receives its results as that presenter's
 * AlbumDetailView, sorting each page into a refresh or a load-more for the Callback.
 * load(Callback) only stores the callback; load() then signals the refresh start and fetches, and
 * loadMore asks for the next page. A callback must be stored before load() is called or any result
 * arrives.
 */
package com.jaltalor.platform.component.myfm.presenter;

import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * The headlines of the personal FM ("听头条"): the pages of the news album, page 1 on load, the next on loadMore.
 */
public class TopNewsPresenter implements AlbumDetailView {
    private static final String ALBUM_ID = "12692228";
    private final AlbumDetailPresenter albumDetail;
    private Callback callback;

    public TopNewsPresenter(SubscriptionEnable subscriptions) {
        albumDetail = new AlbumDetailPresenter(subscriptions, this);
        albumDetail.setAlbumId(ALBUM_ID);
    }

    /**
     * Stores the callback only; no request is made here.
     */
    public void load(Callback callback) {
        this.callback = callback;
    }

    public void load() {
        // Dereferences the stored callback, so load(Callback) must have run first.
        callback.onRefreshStart();
        albumDetail.load();
    }

    public void loadMore() {
        albumDetail.loadNextPage();
    }

    public AlbumDetailPresenter getAlbumDetail() {
        return albumDetail;
    }

    @Override
    public void onSuccess(AlbumSummary albumSummary) {
        // Page 1, or any page number of 0 or below, is reported as a refresh; a later page, e.g.
        // 2, goes to onLoadMoreSuccess.
        if (albumSummary.getCurrentPage() <= 1) {
            callback.onRefreshSuccess(albumSummary.getTracks());
        } else {
            callback.onLoadMoreSuccess(albumSummary.getTracks());
        }
    }

    @Override
    public void onFailure(String message) {
        callback.onError(message);
    }

    public interface Callback {
        void onRefreshStart();

        void onError(String message);

        void onRefreshSuccess(List<Track> tracks);

        void onLoadMoreSuccess(List<Track> tracks);
    }
}
