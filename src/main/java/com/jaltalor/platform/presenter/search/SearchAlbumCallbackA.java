package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * Album search view. onLoadSuccess reports each answer, onFirstPageLoaded replaces the list
 * for the first page, onNextPageLoaded adds later pages and onNoMoreData marks the last one.
 */
public interface SearchAlbumCallbackA {
    void onLoadSuccess();

    void onFirstPageLoaded(List<AlbumDetail> album);

    void onNextPageLoaded(List<AlbumDetail> albums);

    void onLoadFailed(String error);

    void onNoMoreData();
}
