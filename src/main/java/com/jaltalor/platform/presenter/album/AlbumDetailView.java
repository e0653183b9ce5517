package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.bean.model.AlbumSummary;

/**
 * What AlbumDetailPresenter reports. Its callers name the start and refresh steps onLoading/onStart and
 * onUpdate/onRefresh: each pair is one step.
 */
public interface AlbumDetailView {

    default void onLoading() {
        onStart();
    }

    default void onStart() {
    }

    default void onUpdate(AlbumSummary albumSummary) {
        onRefresh(albumSummary);
    }

    default void onRefresh(AlbumSummary albumSummary) {
        onSuccess(albumSummary);
    }

    void onSuccess(AlbumSummary albumSummary);

    void onFailure(String message);
}
