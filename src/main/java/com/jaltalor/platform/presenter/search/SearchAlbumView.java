/*
 * Callbacks of an album search list: the no-more-pages state, a failure message, the success
 * state, and two ways to hand over result lists.
 */
package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * A list view of album search results.
 */
public interface SearchAlbumView {
    void showListNoMoreLoading();

    void showLoadFailedView(String errMsg);

    void showAdapterView(List<AlbumDetail> data);

    void showLoadSuccessView();

    void refreshAdapter(List<AlbumDetail> data);
}
