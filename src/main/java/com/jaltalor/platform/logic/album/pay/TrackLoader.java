/*
 * Loads a paid album's tracks one page at a time and reports each outcome to a TrackLoadCallback:
 * page 1 goes to the refresh callbacks, any later page to the load-more ones. It remembers the
 * last page loaded and the page and track totals from the latest answer, which loadMore uses to
 * pick the next page or stop. Each request is tied to the given SubscriptionEnable, and setSource
 * must come first since requests use the stored album id as it is.
 */
package com.jaltalor.platform.logic.album.pay;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.track.PaidTracksResponse.PaidTracksPage;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Loads a paid album's tracks page by page (open_pay/browse_paid_album_tracks_v2) with the
 * signed-in user's token, in ascending or descending order; a refresh starts again at page 1.
 */
public class TrackLoader implements OrderItem {
    private final SubscriptionEnable subscriptions;
    private final TrackLoadCallback callback;
    private String albumId;
    private boolean descending;
    /**
     * Last page loaded successfully; 0 until the first answer arrives.
     */
    private int endPageIndex;
    /**
     * Starts at 1 so a loadMore before any answer still asks for page 1, which is then reported as
     * a refresh.
     */
    private int totalPage = 1;
    private int totalCount;

    public TrackLoader(SubscriptionEnable subscriptions, TrackLoadCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setSource(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public int getPageSize() {
        return PlaylistPage.PAGE_SIZE;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public boolean isDescending() {
        return descending;
    }

    public void setDescending(boolean descending) {
        this.descending = descending;
    }

    public void refresh() {
        callback.onRefreshStart();
        load(1);
    }

    /**
     * Past the last page the list is told the load is over with nothing more.
     */
    public void loadMore() {
        // Example: endPageIndex 3 and totalPage 3 give onLoadMoreFailure with no request sent.
        if (endPageIndex >= totalPage) {
            callback.onLoadMoreFailure();
            return;
        }
        load(endPageIndex + 1);
    }

    private void load(final int page) {
        subscriptions.addSubscription(ApiFactory.Services.getOpenPayApi()
                .albumsIdTracks(albumId, descending ? "desc" : "asc", false, page, getPageSize(), SessionManager.getAccessToken())
                .subscribeOnMainUI(new CommonObserver<PaidTracksPage>() {
                    @Override
                    public void onNext(PaidTracksPage result) {
                        // Page state moves only on success, so after a failed page the next
                        // loadMore asks for that same page again.
                        endPageIndex = page;
                        totalPage = result.getTotalPage();
                        totalCount = result.getTotalCount();
                        if (page == 1) {
                            callback.onRefreshSuccess(result.getPaidTracks());
                        } else {
                            callback.onLoadMoreSuccess(result.getPaidTracks());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (page == 1) {
                            callback.onRefreshFailure(msg);
                        } else {
                            callback.onLoadMoreFailure();
                        }
                    }
                }));
    }

    @Override
    public boolean isReverseOrder() {
        return descending;
    }

    /**
     * Reports the total track count from the latest answer, 0 before any.
     */
    @Override
    public int getListSize() {
        return totalCount;
    }
}
