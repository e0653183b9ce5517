/*
 * Requests one page of the album set by setValue, ascending, PlaylistPage.PAGE_SIZE tracks a page,
 * with the session's access token, and passes the page's paid tracks to the PayListener. Each
 * loadPage calls onStart first and onEnd before either the result or the failure, so a loading
 * indicator is opened and closed in pairs. The caller chooses the page, and nothing is kept
 * between calls.
 */
package com.jaltalor.platform.presenter.album.pay;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.track.PaidTracksResponse.PaidTracksPage;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 付费专辑的声音分页（open_pay/browse_paid_album_tracks_v2），带当前用户的令牌，以便返回购买状态
 */
public class PayPlaylistFetcher {
    private final SubscriptionEnable subscriptionEnable;
    private final PayListener listener;
    private String albumId;

    public PayPlaylistFetcher(SubscriptionEnable subscriptionEnable, PayListener listener) {
        this.subscriptionEnable = subscriptionEnable;
        this.listener = listener;
    }

    public void setValue(String albumId) {
        this.albumId = albumId;
    }

    public void loadPage(final int page) {
        listener.onStart();
        Subscription subscription = ApiFactory.Services.getOpenPayApi()
                .albumsIdTracks(albumId, "asc", false, page, PlaylistPage.PAGE_SIZE, SessionManager.getAccessToken())
                .subscribeOnMainUI(new CommonObserver<PaidTracksPage>() {
                    @Override
                    public void onNext(PaidTracksPage tracksPage) {
                        listener.onEnd();
                        // Page 1, or any lower number, replaces the list through onResult, while
                        // pages 2 and up go to onLoadMore, so a refresh should ask for page 1.
                        if (page <= 1) {
                            listener.onResult(tracksPage.getPaidTracks());
                        } else {
                            listener.onLoadMore(tracksPage.getPaidTracks());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        listener.onEnd();
                        listener.onFailure(msg);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }
}
