package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * An album search view under the search pages' names: each answer first reports onEmpty (the
 * request is done), then onLoaded for page 1 or onLoadMore for later pages, and onNoMore on the
 * last page.
 */
public interface SearchAlbumNavigator extends SearchAlbumCallbackA {
    void onError(String message);

    void onEmpty();

    void onNoMore();

    void onLoadMore(List<AlbumDetail> loadedData);

    void onLoaded(List<AlbumDetail> loadedData);

    /**
     * onEmpty here means the request finished, not that there were no results.
     */
    @Override
    default void onLoadSuccess() {
        onEmpty();
    }

    @Override
    default void onFirstPageLoaded(List<AlbumDetail> albums) {
        onLoaded(albums);
    }

    @Override
    default void onNextPageLoaded(List<AlbumDetail> albums) {
        onLoadMore(albums);
    }

    @Override
    default void onLoadFailed(String error) {
        onError(error);
    }

    @Override
    default void onNoMoreData() {
        onNoMore();
    }
}
