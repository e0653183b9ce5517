/*
 * Searches albums by keyword, sorted by play count, and pages the results into a
 * SearchAlbumCallbackA. Paid VIP-free albums are filtered out unless the user holds VIP-free
 * rights. setKeyword or search resets paging to page 1. load and searchFirstPage then request the
 * page held in pageIndex for the industry id from TemporaryProperties, and loadNextPage advances
 * pageIndex before doing the same. Each answer refreshes totalCount and totalPages, and
 * setCallback swaps the view for an adapter that forwards to a SearchAlbumView.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 此类负责访问后台接口,并回调结果给调用者.
 *
 */
public class SearchAlbumLoader {

    private int totalCount;
    private int totalPages;
    private int pageIndex = 1;
    private final SubscriptionEnable subscriptions;

    private SearchAlbumCallbackA view;
    private String keyword;

    public SearchAlbumLoader(SubscriptionEnable subscriptions, SearchAlbumCallbackA view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * Null or empty input gives a new empty list. With hasAuth the same list is returned as it is.
     * Otherwise a new list keeps every album except those that are both paid and VIP-free.
     * Example: a paid VIP-free album is dropped, while paid-only and free albums stay.
     */
    public static List<AlbumDetail> filterAlbums(List<AlbumDetail> albums, boolean hasAuth) {
        List<AlbumDetail> filterResult = new ArrayList<>();
        if(albums == null || albums.isEmpty()) return filterResult;
        if(hasAuth) return albums;

        for(AlbumDetail album : albums) {
            if(album.isPaid() && album.isVipFree()) continue;
            filterResult.add(album);
        }
        return filterResult;
    }

    public SearchAlbumLoader setKeyword(String newWord) {
        this.pageIndex = 1;
        keyword = newWord;
        return this;
    }

    public void searchFirstPage() {
        int industryId = TemporaryProperties.getInstance(AppContext.getApplication()).getIndustryId();
        searchPage(industryId);
    }

    public void searchPage(int industryId) {
        // Captured so that onError can tell whether pageIndex still refers to this request.
        final int requestedPage = pageIndex;
        boolean isAuthPaid = TemporaryProperties.getInstance(AppContext.getApplication()).isAuthPaid();
        boolean isAuthVipFree = TemporaryProperties.getInstance(AppContext.getApplication()).isAuthVipFree();
        // isPaid is either -1 or 0. With paid rights it is -1 and goes out as a null parameter;
        // without them it is sent as the string "0".
        int isPaid = isAuthPaid ? -1 : 0;
        Subscription subscription = ApiFactory.Services.getSearchApi().searchAlbumsV2(keyword, isPaid == -1 ? null : String.valueOf(isPaid), pageIndex, industryId, true, "play_count", "")
                .subscribeOnMainUI(new CommonObserver() {
                    public void onResult(SearchAlbumsResponse.AlbumSearchPage searchInfo) {
                        // onLoadSuccess runs for every answer. A null page is reported as a null
                        // first page followed by onNoMoreData.
                        view.onLoadSuccess();
                        if(searchInfo == null) {
                            view.onFirstPageLoaded(null);
                            view.onNoMoreData();
                            return;
                        }

                        totalCount = searchInfo.getTotalCount();
                        totalPages = searchInfo.getTotalPage();
                        // Pages reported as 1 or lower replace the list, and later pages are
                        // appended. The VIP-free flag read when the request was made decides the
                        // filtering.
                        if(searchInfo.getCurrentPage() <= 1) {
                            view.onFirstPageLoaded(filterAlbums(searchInfo.getAlbums(), isAuthVipFree));
                        } else {
                            view.onNextPageLoaded(filterAlbums(searchInfo.getAlbums(), isAuthVipFree));
                        }
                        // onNoMoreData runs only when the current page equals the reported total,
                        // or when the page is null.
                        if(searchInfo.getCurrentPage() == searchInfo.getTotalPage()) view.onNoMoreData();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Example: if loading page 4 fails, pageIndex returns to 3. Page 1 is
                        // never rolled back, and a pageIndex changed by a newer call is left
                        // alone. The error text is not forwarded.
                        if (requestedPage > 1 && pageIndex == requestedPage) pageIndex--;
                        view.onLoadFailed(null);
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((SearchAlbumsResponse.AlbumSearchPage) o);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void loadNextPage() {
        // pageIndex advances before the request and is rolled back if the request fails.
        pageIndex++;
        // searchFirstPage requests whatever page pageIndex now holds, so this call fetches the
        // next page.
        searchFirstPage();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public SearchAlbumLoader search(String keyword) {
        return setKeyword(keyword);
    }

    public void load() {
        searchFirstPage();
    }

    public int getCurrentPage() {
        return getPageIndex();
    }

    public int getTotalPage() {
        return getTotalPages();
    }

    /**
     * Reports to a SearchAlbumView: every page through showAdapterView, the last one also through
     * showListNoMoreLoading.
     */
    public void setCallback(final SearchAlbumView callback) {
        // onLoadSuccess is dropped here, so the SearchAlbumView gets no separate signal that an
        // answer arrived.
        view = new SearchAlbumCallbackA() {
            @Override
            public void onLoadSuccess() {
            }

            @Override
            public void onFirstPageLoaded(List<AlbumDetail> albums) {
                callback.showAdapterView(albums);
            }

            @Override
            public void onNextPageLoaded(List<AlbumDetail> albums) {
                callback.showAdapterView(albums);
            }

            @Override
            public void onLoadFailed(String error) {
                callback.showLoadFailedView(error);
            }

            @Override
            public void onNoMoreData() {
                callback.showListNoMoreLoading();
            }
        };
    }
}
