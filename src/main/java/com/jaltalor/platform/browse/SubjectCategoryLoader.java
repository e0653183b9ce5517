/*
 * Fetches the subject categories for one category id and reports the result through
 * SubjectCategoryCallback, registering the request with the owner's SubscriptionEnable.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.channel.SubjectBeans;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class SubjectCategoryLoader {
    private static final String TAG = "AllSubjectTAG";
    private final SubscriptionEnable subscriptions;
    private SubjectCategoryCallback callback;
    /**
     * Read when loadCategories runs, so setCategoryId must be called before it to affect a
     * request; defaults to 0.
     */
    private int categoryId = 0;

    public SubjectCategoryLoader(SubscriptionEnable subscriptions, SubjectCategoryCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void loadCategories() {
        Subscription subscription = ApiFactory.Services.getExtraApi()
                .getAllSubjectCategory(categoryId)
                .subscribeOnMainUI(new Observer<SubjectBeans>() {
                    // Nothing happens on completion; results are reported from onNext and onError
                    // alone.
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(SubjectBeans subjectBeans) {
                        // An unsuccessful response passes the server message to onError; success
                        // passes only the category list taken from the data.
                        if (!subjectBeans.isSuccess()) {
                            callback.onError(subjectBeans.getMsg());
                        } else {
                            callback.onLoaded(subjectBeans.getData().getCategories());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "ViewModel onError", e);
                        // Transport errors are logged with the exception and reported with a null
                        // message, so callers must accept null.
                        callback.onError(null);
                    }
                });

        subscriptions.addSubscription(subscription);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
