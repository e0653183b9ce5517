package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Loads a free album page by page (albums/browse, in track order): its summary with that page's tracks.
 */
public class AlbumDetailPresenter implements OrderItem {
    private final SubscriptionEnable subscriptions;
    private AlbumDetailView view;
    private String albumId;
    private int currentPage;
    private int totalPage = 1;
    private int totalCount;
    /**
     * Sent as "desc" when true, "asc" otherwise.
     */
    private boolean reverseOrder;

    public AlbumDetailPresenter(SubscriptionEnable subscriptions, AlbumDetailView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * Later results go to the new view, including those of requests already pending.
     */
    public void setView(AlbumDetailView view) {
        this.view = view;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * Same as setAlbumId.
     */
    public void setValue(String albumId) {
        setAlbumId(albumId);
    }

    public void load() {
        loadPage(1);
    }

    /**
     * Does nothing once the last page has come.
     */
    public void loadNextPage() {
        // currentPage and totalPage come from the server's reply, so paging follows its numbering.
        if (currentPage < totalPage) {
            loadPage(currentPage + 1);
        }
    }

    /** the album page's names: refresh loads page 1 again, loadMore the next one */
    public void refresh() {
        load();
    }

    public void loadMore() {
        loadNextPage();
    }

    @Override
    public boolean isReverseOrder() {
        return reverseOrder;
    }

    /** Takes effect with the next refresh: tracks come newest first. */
    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** the rows' numbering in reverse order counts down from the album's track count */
    @Override
    public int getListSize() {
        return totalCount;
    }

    public int getPageNum() {
        return currentPage;
    }

    /** the server's page size: albums/browse is asked without a count */
    public int getPageSize() {
        return 20;
    }

    public int getTotalPages() {
        return totalPage;
    }

    public void loadPage(int page) {
        // Called for every page, the first and the later ones.
        view.onLoading();
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi().albumsBrowse(albumId, reverseOrder ? "desc" : "asc", page, null)
                .subscribeOnMainUI(new CommonObserver<AlbumSummary>() {
                    @Override
                    public void onNext(AlbumSummary albumSummary) {
                        // Paging state follows the reply, not the page asked for; a failed request
                        // leaves it unchanged, so loadMore asks for the same page again.
                        currentPage = albumSummary.getCurrentPage();
                        totalPage = albumSummary.getTotalPage();
                        totalCount = albumSummary.getTotalCount();
                        // The default AlbumDetailView.onSuccess sends page 1 to onRefreshSuccess
                        // and later pages to onLoadMoreSuccess.
                        view.onSuccess(albumSummary);
                    }

                    @Override
                    public void onError(String msg) {
                        view.onFailure(msg);
                    }
                }));
    }
}
