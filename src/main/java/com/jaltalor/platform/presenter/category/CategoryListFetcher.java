/*
 * Requests the category list through the album API and delivers the result on the main thread. The
 * subscription is handed to the SubscriptionEnable owner through addSubscription. Each result ends
 * in one callback call: a non-empty list goes to onSuccess, while a null or empty list or an error
 * goes to onEmpty.
 */
package com.jaltalor.platform.presenter.category;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.track.CategoryContainer;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads the content platform's category list (categories/list) and hands it to its callback on the main thread.
 */
public class CategoryListFetcher {
    private final SubscriptionEnable subscriptions;
    private final CategoryListFetchCallback callback;

    public CategoryListFetcher(SubscriptionEnable subscriptions, CategoryListFetchCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * Each call starts a new request, and calls are not merged, so two quick calls can deliver two
     * results to the callback.
     */
    public void load() {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi().categoriesList()
                .subscribeOnMainUI(new CommonObserver<List<CategoryContainer.Category>>() {
                    @Override
                    public void onNext(List<CategoryContainer.Category> categories) {
                        if (categories == null || categories.isEmpty()) {
                            callback.onEmpty();
                        } else {
                            callback.onSuccess(categories);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        // The error message is dropped, so the callback cannot tell a failure from
                        // an empty list.
                        callback.onEmpty();
                    }
                }));
    }
}
