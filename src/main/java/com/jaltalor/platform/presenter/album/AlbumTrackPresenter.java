/*
 * Pages through an album's tracks. load asks for page 1 and loadNextPage for the page after the
 * server's current one, and each reply hands the album and its track page to the callback. The
 * paging fields come from the reply's page, not from the page asked for, and change only on
 * success.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.remote.album.AlbumTracksResponse;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Loads an album of the app API page by page (api/resource/getAlbumAudioList): the album and that page's tracks.
 */
public class AlbumTrackPresenter {
    private final SubscriptionEnable subscriptions;
    private Callback callback;
    private String albumId;
    private int currentPage;
    private int totalPage = 1;

    public AlbumTrackPresenter(SubscriptionEnable subscriptions, Callback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * The callback field is read when a reply arrives, so a callback set while a request is in
     * flight receives its result.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void load() {
        loadPage(1);
    }

    public void loadNextPage() {
        // Past the last page this does nothing and reports nothing; totalPage starting at 1 lets a
        // call before any load fetch page 1.
        if (currentPage < totalPage) {
            loadPage(currentPage + 1);
        }
    }

    private void loadPage(int page) {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi().getAlbumAudioList(albumId, page)
                .subscribeOnMainUI(new CommonObserver<AlbumTracksResponse>() {
                    @Override
                    public void onNext(AlbumTracksResponse response) {
                        // A reply that is not a success goes to onFailure with the server's
                        // message, and the paging state stays unchanged.
                        if (!response.isSuccess()) {
                            callback.onFailure(response.getMsg());
                            return;
                        }
                        AlbumTracksResponse.TrackPage trackPage = response.getResult().getPage();
                        currentPage = trackPage.getCurrentPage();
                        totalPage = trackPage.getTotalPage();
                        callback.onSuccess(response.getResult().getAlbum(), trackPage);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                }));
    }

    public interface Callback {
        void onSuccess(AlbumTracksResponse.AlbumInfo albumInfo, AlbumTracksResponse.TrackPage trackPage);

        void onFailure(String message);
    }
}
