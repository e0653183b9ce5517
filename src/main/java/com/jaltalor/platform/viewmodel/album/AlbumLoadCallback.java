/*
 * onLoaded gets a non-empty list; onFailed covers empty results and request errors.
 */
package com.jaltalor.platform.viewmodel.album;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * What AlbumLoader reports.
 */
public interface AlbumLoadCallback {
    void onFailed();

    void onLoaded(List<AlbumDetail> albums);
}
