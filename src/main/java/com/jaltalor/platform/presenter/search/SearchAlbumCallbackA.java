package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * Album search view. showAlbums replaces the list for the first page, and appendAlbums adds later
 * pages.
 */
public interface SearchAlbumCallbackA {
    void showLoading();

    void showAlbums(List<AlbumDetail> album);

    void appendAlbums(List<AlbumDetail> albums);

    void showError(String error);

    void hideLoading();
}
