/*
 * Searches tracks by keyword one page at a time and reports each page to a SearchTrackNavigator on
 * the main thread. pageIndex is the only paging state: setKeyword resets it to 1, loadNextPage
 * advances it before requesting, and a failed later page rolls it back. A page numbered 1 or lower
 * in the response replaces what the view shows, later pages are appended, and the last page also
 * signals that there is no more. Each request's subscription is given to the SubscriptionEnable
 * owner.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.search.SearchTracksResponse;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SearchTrackLoader {


    private String keyword;
    private final SubscriptionEnable subscriptions;
    /**
     * 1-based page to request next. search reads it, loadNextPage increments it, and onError may
     * decrement it.
     */
    private int pageIndex = 1;
    private SearchTrackNavigator view;

    public SearchTrackLoader(SubscriptionEnable subscriptions, SearchTrackNavigator view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    /**
     * A new keyword resets paging to the first page.
     */
    public SearchTrackLoader setKeyword(String keyword) {
        pageIndex = 1;
        this.keyword = keyword;
        return this;
    }

    public void search() {
        int industryId = TemporaryProperties.getInstance(AppContext.getApplication()).getIndustryId();
        // Remembers which page this request asked for, so a late error can tell whether pageIndex
        // has moved on since.
        final int requestedPage = pageIndex;
        // Requests page pageIndex with "0" and "play_count" as fixed arguments and the industry id
        // in the fourth position.
        final Subscription subscription = ApiFactory.Services
                .getSearchApi().searchTracksV2(keyword, "0", pageIndex, industryId, true, "play_count", "")
                .subscribeOnMainUI(new CommonObserver() {
                    public void onResult(SearchTracksResponse.TrackSearchPage page) {
                        // onEmpty is called first on every result, including a null page, before
                        // the tracks are loaded or appended.
                        view.onEmpty();
                        if(page == null) {
                            view.onLoaded(null);
                            view.onNoMore();
                            return;
                        }

                        // Page 1 or lower replaces the shown tracks, and later pages are appended.
                        if(page.getCurrentPage() <= 1) {
                            view.onLoaded(page.getTracks());
                        } else {
                            view.onLoadMore(page.getTracks());
                        }
                        // onNoMore runs only on the last reported page, or when the page is
                        // null.
                        if(page.getCurrentPage() == page.getTotalPage()) view.onNoMore();
                    }

                    @Override
                    public void onError(String errorMessage) {
                        // Rolls back only a failed page after the first, and only if nothing has
                        // moved pageIndex since. Paging from 2, loadNextPage asks for 3; if that
                        // fails, pageIndex goes back to 2 and the next loadNextPage asks for 3
                        // again. If setKeyword reset it to 1 in the meantime, 1 != 3 and the reset
                        // is kept.
                        if (requestedPage > 1 && pageIndex == requestedPage) pageIndex--;
                        // The error text is not passed on; the view gets null.
                        view.onError(null);
                    }

                    // The observer is raw, so each item arrives as Object and is cast here; a
                    // value of any other type would throw ClassCastException.
                    @Override
                    public void onNext(Object o) {
                        onResult((SearchTracksResponse.TrackSearchPage) o);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    /**
     * Only sets the page for the next search or loadNextPage call and starts no request.
     */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void loadNextPage() {
        // pageIndex moves before the request and is reverted if that request fails.
        pageIndex++;
        search();
    }
}
