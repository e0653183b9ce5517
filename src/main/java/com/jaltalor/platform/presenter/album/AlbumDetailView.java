package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.bean.model.AlbumSummary;

/**
 * What AlbumDetailPresenter reports. Its callers name the start step onLoading or onStart (the presenter calls
 * onLoading) and the refresh step onUpdate/onRefresh. The album page takes the pages apart instead: page 1 in onRefreshSuccess,
 * later ones in onLoadMoreSuccess, then onNoMoreData after the last; its onLoadFailure is onFailure.
 */
public interface AlbumDetailView {

    /** Not handed on to onStart: a Fragment implementing this view has its own lifecycle onStart. */
    default void onLoading() {
    }

    default void onStart() {
    }

    /**
     * onUpdate and onRefresh both end in onSuccess, so they split pages in the same way.
     */
    default void onUpdate(AlbumSummary albumSummary) {
        onRefresh(albumSummary);
    }

    default void onRefresh(AlbumSummary albumSummary) {
        onSuccess(albumSummary);
    }

    default void onSuccess(AlbumSummary albumSummary) {
        // Page 0 or 1 counts as a refresh.
        if (albumSummary.getCurrentPage() <= 1) {
            onRefreshSuccess(albumSummary);
        } else {
            onLoadMoreSuccess(albumSummary);
        }
        // A one-page album gets both onRefreshSuccess and onNoMoreData.
        if (albumSummary.getCurrentPage() >= albumSummary.getTotalPage()) {
            onNoMoreData();
        }
    }

    default void onRefreshSuccess(AlbumSummary albumSummary) {
    }

    default void onLoadMoreSuccess(AlbumSummary albumSummary) {
    }

    default void onNoMoreData() {
    }

    /**
     * Override onFailure or onLoadFailure, or the two defaults call each other without end.
     */
    default void onFailure(String message) {
        onLoadFailure(message);
    }

    default void onLoadFailure(String message) {
        onFailure(message);
    }
}
