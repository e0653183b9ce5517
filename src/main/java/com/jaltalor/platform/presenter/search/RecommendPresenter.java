/*
 * Loads a ranking's album list page by page, 10 albums per page, and reports to a DataCallback.
 * The rank id depends on the isIndustry16 flag, which is read on every call. loadPage requests the
 * page in pageIndex, resetPaging sets it back to 1 and loadNextPage advances it. A failed request
 * undoes the advance it made.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.search.SearchAlbumsResponse;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class RecommendPresenter {

    private final SubscriptionEnable subscriptions;

    private DataCallback<List<AlbumDetail>> view;
    private int pageIndex = 1;

    public RecommendPresenter(SubscriptionEnable subscriptions,
                              DataCallback<List<AlbumDetail>> view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public RecommendPresenter resetPaging() {
        pageIndex = 1;
        return this;
    }

    public void loadPage() {
        boolean isOpenST = TemporaryProperties.getInstance(AppContext.getApplication()).isIndustry16();
        int rankId = isOpenST ? 72 : 163;
        // Captured so the error handler knows which page this request was for, even if pageIndex
        // has moved since.
        final int requestedPage = pageIndex;
        final Subscription subscription = ApiFactory.Services.getAlbumApi()
                .getRanksAlbums(rankId, pageIndex, 10)
                .subscribeOnMainUI(new CommonObserver() {
                    public void onResult(SearchAlbumsResponse.AlbumSearchPage searchInfo) {
                        // onComplete runs for every answer, before the list is shown or extended.
                        view.onComplete();
                        if(searchInfo == null) {
                            view.showResult(null);
                            view.onNoMore();
                            return;
                        }

                        // A reported current page of 1 or less replaces the list, and later pages
                        // are appended.
                        if(searchInfo.getCurrentPage() <= 1) {
                            view.showResult(searchInfo.getAlbums());
                        } else {
                            view.appendResult(searchInfo.getAlbums());
                        }
                        // onNoMore runs only when the current page equals the reported total,
                        // or when the page is null.
                        if(searchInfo.getCurrentPage() == searchInfo.getTotalPage()) view.onNoMore();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Example: a failed request for page 3 takes pageIndex back to 2. It is
                        // left alone if it is 1 or if a later call has already changed it. The
                        // error text is not passed on.
                        if (requestedPage > 1 && pageIndex == requestedPage) pageIndex--;
                        view.onError(null);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((SearchAlbumsResponse.AlbumSearchPage) o);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void loadNextPage() {
        // No total-page check is made here; pageIndex moves on every call and is reverted if that
        // request fails.
        pageIndex++;
        loadPage();
    }
}
