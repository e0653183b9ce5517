/*
 * Runs a keyword album search through SearchAlbumLoader and reports each delivered result list to
 * a SearchAlbumCallback, together with an XmlyPage view of the paging state. The nested
 * SearchRequest is both the loader's subscription holder and the handle returned to the caller, so
 * cancel() removes the search's subscriptions. The page object reads its counters from the loader
 * at call time instead of copying them. loadNextPage goes back through the loader, so each later
 * page reaches the callback again through showAdapterView.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.search.SearchAlbumLoader;
import com.jaltalor.platform.presenter.search.SearchAlbumView;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现专辑搜索功能。
 */
public class SearchAlbums {

    public static XmlyRequest searchAlbum(String searchKey, final SearchAlbumCallback callback) {
        SearchRequest request = new SearchRequest();
        // The request is passed in as the loader's subscription holder, which is what makes the
        // returned handle able to cancel it.
        SearchAlbumLoader loader = new SearchAlbumLoader(request, null);
        // The view is attached before search() and load() so the loader has somewhere to deliver
        // results.
        loader.setCallback(new SearchAlbumView() {
            @Override
            public void showListNoMoreLoading() {
            }

            @Override
            public void showLoadFailedView(String errMsg) {
                callback.onSearchAlbumFailure(new JaltalorException(errMsg));
            }

            @Override
            public void showAdapterView(List<AlbumDetail> data) {
                ArrayList payAlbums = PlaylistUtils.convertList(new AlbumRequest.PayAlbumConverter(), data);
                // Each getter asks the loader when it is called, so after another page loads, an
                // older page object reports the newer counts.
                XmlyPage page = new XmlyPage() {
                    @Override
                    public int getCurrentPage() {
                        return loader.getCurrentPage();
                    }

                    @Override
                    public int getTotalCount() {
                        return loader.getTotalCount();
                    }

                    @Override
                    public int getTotalPage() {
                        return loader.getTotalPage();
                    }

                    @Override
                    public void loadNextPage() {
                        loader.loadNextPage();
                    }
                };
                callback.onSearchAlbumSuccess(payAlbums, page);
            }

            @Override
            public void showLoadSuccessView() {
            }

            @Override
            public void refreshAdapter(List<AlbumDetail> data) {
                // A refresh is delivered as if it were a newly loaded page, with a fresh page
                // object.
                showAdapterView(data);
            }
        });
        // The keyword is set first, then load() starts the first page for it.
        loader.search(searchKey);
        loader.load();
        return request;
    }

    /**
     * Subscription holder and cancellable handle in one object; cancel() just removes its
     * subscriptions.
     */
    public static class SearchRequest extends SimpleSubscriptionEnable implements XmlyRequest {

        @Override
        public void cancel() {
            removeSubscription();
        }
    }
}
