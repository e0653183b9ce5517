/*
 * Callback contract for subject pages: show list, show error, and a hook claiming special albums
 * first.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;

import java.util.List;

public interface SubjectListView<T> {
    void showLoadError(String error);

    void showList(List<T> list);

    boolean handleSpecial(AlbumDetailResponse.AlbumEntity album);
}
