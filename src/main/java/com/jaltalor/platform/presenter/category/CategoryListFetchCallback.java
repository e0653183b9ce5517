/*
 * Receives the outcome of a category list load. onSuccess gets a non-empty list, and onEmpty
 * covers both an empty result and a failure.
 */
package com.jaltalor.platform.presenter.category;

import com.jaltalor.platform.http.bean.track.CategoryContainer;

import java.util.List;

public interface CategoryListFetchCallback {

    /**
     * No categories came: none listed, or the request failed.
     */
    void onEmpty();

    void onSuccess(List<CategoryContainer.Category> categories);
}
