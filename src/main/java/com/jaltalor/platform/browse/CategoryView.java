package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.bean.album.ColumnPageResponse;

import java.util.List;

/**
 * Callbacks from SubjectCategoryPresenter. showLoadError receives null for transport errors.
 */
public interface CategoryView {
    void showLoadError(String error);

    void showList(List<ColumnPageResponse.ColumnItem> list);

    void hideLoading();

    void appendList(List<ColumnPageResponse.ColumnItem> list);

    void onLastPage();
}
