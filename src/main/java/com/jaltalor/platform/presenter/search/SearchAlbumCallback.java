package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * An album search view under the flavor pages' names: onDone when an answer arrives, onLoaded for
 * page 1, onMoreLoaded for later pages, onMoreDone on the last page.
 */
public interface SearchAlbumCallback extends SearchAlbumCallbackA {
    void onLoaded(List<AlbumDetail> albums);

    void onMoreLoaded(List<AlbumDetail> albums);

    void onFail(String msg);

    void onDone();

    void onMoreDone();

    /**
     * Each SearchAlbumCallbackA method maps to one of this interface's names, so implementers
     * write only those five.
     */
    @Override
    default void onLoadSuccess() {
        onDone();
    }

    @Override
    default void onFirstPageLoaded(List<AlbumDetail> albums) {
        onLoaded(albums);
    }

    @Override
    default void onNextPageLoaded(List<AlbumDetail> albums) {
        onMoreLoaded(albums);
    }

    @Override
    default void onLoadFailed(String error) {
        onFail(error);
    }

    @Override
    default void onNoMoreData() {
        onMoreDone();
    }
}
