package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * An album search view under the data flavor's names: onLoadComplete when an answer arrives,
 * onAlbumsLoaded for page 1, onMoreAlbumsLoaded for later pages, onLoadMoreComplete on the last
 * page.
 */
public interface SearchResultCallback extends SearchAlbumCallbackA {
    void onAlbumsLoaded(List<AlbumDetail> list);

    void onMoreAlbumsLoaded(List<AlbumDetail> list);

    void onLoadComplete();

    void onLoadError(String msg);

    void onLoadMoreComplete();

    /**
     * onLoadComplete reports that an answer arrived, not the last page. The last page is marked by
     * onLoadMoreComplete.
     */
    @Override
    default void onLoadSuccess() {
        onLoadComplete();
    }

    @Override
    default void onFirstPageLoaded(List<AlbumDetail> albums) {
        onAlbumsLoaded(albums);
    }

    @Override
    default void onNextPageLoaded(List<AlbumDetail> albums) {
        onMoreAlbumsLoaded(albums);
    }

    @Override
    default void onLoadFailed(String error) {
        onLoadError(error);
    }

    @Override
    default void onNoMoreData() {
        onLoadMoreComplete();
    }
}
