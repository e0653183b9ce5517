/*
 * View that a bought-albums list reports to: a success state, a failure with its exception, and
 * the album list.
 */
package com.jaltalor.platform.presenter.pay.bought;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

public interface BoughtAlbumListView {
    void showLoadSuccessView();

    void showLoadFailedView(Exception e);

    void showAdapterView(List<AlbumDetail> data);
}
