/*
 * Loads a category's albums twenty at a time and keeps the page reached and the server's page
 * count. load shows page 1, and loadMore appends the next page or reports the end to the View. The
 * paging state changes only when a page arrives successfully.
 */
package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.business.album.CategoryAlbumResponse;
import com.jaltalor.platform.http.bean.content.album.AlbumSubjectList;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads a category's albums page by page (api/resource/getAlbumListByCategoryId).
 */
public class AlbumCategoryPresenter {
    private static final int PAGE_SIZE = 20;
    private final SubscriptionEnable subscriptions;
    private final View view;
    private String categoryId;
    private int currentPage;
    /**
     * Starts at 1 so that before any page arrives, currentPage 0 is below it and loadMore requests
     * page 1.
     */
    private int totalPage = 1;

    public AlbumCategoryPresenter(SubscriptionEnable subscriptions, View view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void load() {
        loadPage(1);
    }

    /** The last page ends loading more instead. */
    public void loadMore() {
        // With 3 pages and currentPage 3, no request is made; with currentPage 2, page 3 is
        // requested.
        if (currentPage < totalPage) {
            loadPage(currentPage + 1);
        } else {
            view.onLoadMoreEnd();
        }
    }

    private void loadPage(final int page) {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi().getAlbumListByCategoryId(categoryId, page, PAGE_SIZE)
                .subscribeOnMainUI(new CommonObserver<CategoryAlbumResponse>() {
                    @Override
                    public void onNext(CategoryAlbumResponse response) {
                        AlbumSubjectList list = response.getPage();
                        // A reply without success or without a page counts as an error and leaves
                        // the paging state as it was, so the next loadMore asks for the same page.
                        if (!response.isSuccess() || list == null) {
                            view.onLoadError(response.getMsg());
                            return;
                        }
                        currentPage = page;
                        totalPage = list.getTotalPage();
                        view.showContent();
                        // Page 1 replaces the shown list; any later page is appended to it.
                        if (page == 1) {
                            view.showAlbums(list.getList());
                        } else {
                            view.appendAlbums(list.getList());
                        }
                        // Ends loading more as soon as the last page arrives, so a later loadMore
                        // reports onLoadMoreEnd again.
                        if (currentPage >= totalPage) {
                            view.onLoadMoreEnd();
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        view.onLoadError(msg);
                    }
                }));
    }

    public interface View {
        void showContent();

        void onLoadError(String msg);

        void showAlbums(List<AlbumSubjectList.AlbumSubject> items);

        void onLoadMoreEnd();

        void appendAlbums(List<AlbumSubjectList.AlbumSubject> items);
    }
}
