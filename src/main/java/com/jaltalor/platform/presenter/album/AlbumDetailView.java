package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.bean.model.AlbumSummary;

/**
 * 专辑详情（声音分页）的回调
 */
public interface AlbumDetailView {

    void onStart();

    void onSuccess(AlbumSummary albumSummary);

    void onFailure(String message);

    void onRefresh(AlbumSummary albumSummary);
}
