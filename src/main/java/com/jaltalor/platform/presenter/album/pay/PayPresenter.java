/*
 * Pages through the paid albums of the tag set by setTag, 20 at a time, driving a PayView. load
 * shows the loading state and asks for page 1. loadMore asks for the page after the last answered
 * one, or ends loading more once the last page is reached. Each answer stores the server's current
 * and total page, replaces or appends the list, and ends loading more on the last page; errors go
 * to showLoadError.
 */
package com.jaltalor.platform.presenter.album.pay;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.track.PaidAlbumsResponse;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads the paid albums of a tag page by page (open_pay/paid_albums_by_tag).
 */
public class PayPresenter {
    private static final int PAGE_SIZE = 20;
    private final SubscriptionEnable subscriptions;
    private final PayView view;
    private String tag;
    private int currentPage;
    /**
     * This is 1 until the first answer, so a loadMore before any answer (0 < 1) requests page 1.
     */
    private int totalPage = 1;

    public PayPresenter(SubscriptionEnable subscriptions, PayView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void load() {
        view.showLoading2();
        loadPage(1);
    }

    /** The last page ends loading more instead. */
    public void loadMore() {
        if (currentPage < totalPage) {
            loadPage(currentPage + 1);
        } else {
            view.finishLoadMore();
        }
    }

    private void loadPage(final int page) {
        subscriptions.addSubscription(ApiFactory.Services.getOpenPayApi().openPayPaidAlbumsByTag(tag, page, PAGE_SIZE)
                .subscribeOnMainUI(new CommonObserver<PaidAlbumsResponse>() {
                    @Override
                    public void onNext(PaidAlbumsResponse response) {
                        currentPage = response.getCurrentPage();
                        totalPage = response.getTotalPage();
                        // Decided by the requested page, not the server's number: page 1 replaces
                        // the list and any other page appends.
                        if (page == 1) {
                            view.showAlbums(response.getPaidAlbums());
                        } else {
                            view.appendAlbums(response.getPaidAlbums());
                        }
                        // For example, page 4 of 4 ends loading more, and a one-page result (1 of
                        // 1) ends it on the first load.
                        if (currentPage >= totalPage) {
                            view.finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        view.showLoadError(msg);
                    }
                }));
    }

    public interface PayView {
        void showLoading2();

        void showLoadError(String message);

        void showAlbums(List<AlbumDetail> albums);

        void finishLoadMore();

        void appendAlbums(List<AlbumDetail> albums);
    }
}
