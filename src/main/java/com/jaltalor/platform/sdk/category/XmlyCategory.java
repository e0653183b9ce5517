package com.jaltalor.platform.sdk.category;

import java.util.List;

/**
 * Callbacks of the category requests.
 */
public interface XmlyCategory {

    interface CategoryListCallback {
        void onSuccess(List<Category> categories);

        void onFailure(Exception e);
    }
}
