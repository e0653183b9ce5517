/*
 * Loads the category list and gives the caller Category objects built from each server entry's id,
 * name and large cover URL. The fetcher is created lazily and then reused. An empty result goes to
 * the callback's onFailure as a ServerException. All fetch work is tied to one shared
 * subscription, so cancel drops it for every load made by this instance.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.http.bean.track.CategoryContainer;
import com.jaltalor.platform.presenter.category.CategoryListFetchCallback;
import com.jaltalor.platform.presenter.category.CategoryListFetcher;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 分类列表请求。
 */
public class CategoryListRequest implements XmlyRequest {

    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private CategoryListFetcher fetcher;

    public XmlyRequest loadCategories(final XmlyCategory.CategoryListCallback callback) {
        // The fetcher, and the callback it captures, is built only on the first call. Later calls
        // reuse it, so a different callback passed in a later call is never invoked.
        if (null == fetcher) {
            fetcher = new CategoryListFetcher(subscription, new CategoryListFetchCallback() {
                @Override
                public void onEmpty() {
                    // An empty result is reported as a failure, so the callback never sees an
                    // empty list through onSuccess.
                    callback.onFailure(new ServerException("\u7a7a\u8d44\u6e90"));
                }

                @Override
                public void onSuccess(List<CategoryContainer.Category> categories) {
                    // Only id, name and the large cover variant are copied into each Category.
                    ArrayList<Category> list = PlaylistUtils.map(new Converter<CategoryContainer.Category, Category>() {
                        @Override
                        public Category convert(CategoryContainer.Category item) {
                            Category category = new Category();
                            category.setId(item.getId());
                            category.setCategoryName(item.getCategoryName());
                            category.setCoverUrl(item.getCoverUrlLarge());
                            return category;
                        }
                    }, categories);
                    callback.onSuccess(list);
                }
            });
        }
        // Runs on every call, so a repeated loadCategories starts a new load on the same fetcher.
        fetcher.load();
        return this;
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }
}
