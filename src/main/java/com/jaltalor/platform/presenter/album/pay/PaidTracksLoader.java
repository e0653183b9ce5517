/*
 * Requests one page of 20 tracks of the album set by setAlbumId, sorted ascending, and passes the
 * session's access token when a credential exists or null when it does not. load asks for page 1,
 * and loadNextPage asks for the page after the last one answered. Each answer overwrites
 * currentPage and totalPage from the response and goes to the callback. Each failure message is
 * wrapped in a JaltalorException, and every request's subscription goes to the SubscriptionEnable
 * given at construction.
 */
package com.jaltalor.platform.presenter.album.pay;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.track.PaidTracksResponse;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Loads a paid album's tracks page by page (open_pay/browse_paid_album_tracks_v2) for the signed-in user, if any:
 * the server marks the tracks that user may play as authorized.
 */
public class PaidTracksLoader {
    private final SubscriptionEnable subscriptions;
    private Callback callback;
    private String albumId;
    private int currentPage;
    /**
     * Starts at 1 so that, before any answer, loadNextPage sees currentPage 0 < 1 and requests
     * page 1.
     */
    private int totalPage = 1;

    public PaidTracksLoader(SubscriptionEnable subscriptions, Callback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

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
        // Both counters come from the last answer, so with currentPage 3 and totalPage 3 nothing
        // is requested.
        if (currentPage < totalPage) {
            loadPage(currentPage + 1);
        }
    }

    private void loadPage(int page) {
        AuthToken credential = SessionManager.getInstance().getCredential();
        // A signed-out user has no credential, and the request then carries a null token.
        String accessToken = credential == null ? null : credential.getAccessToken();
        subscriptions.addSubscription(ApiFactory.Services.getOpenPayApi()
                .albumsIdTracks(albumId, "asc", false, page, 20, accessToken)
                .subscribeOnMainUI(new CommonObserver<PaidTracksResponse.PaidTracksPage>() {
                    @Override
                    public void onNext(PaidTracksResponse.PaidTracksPage result) {
                        // Taken from the server's page rather than from the requested number, so
                        // loadNextPage follows what the server reports.
                        currentPage = result.getCurrentPage();
                        totalPage = result.getTotalPage();
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(new JaltalorException(msg));
                    }
                }));
    }

    public interface Callback {
        void onSuccess(PaidTracksResponse.PaidTracksPage result);

        void onFailure(Exception throwable);
    }
}
