/*
 * Fetches the search hot word list for the current industry and keeps the last successful result
 * in a static array shared by every instance. Instances report to a HotWordCallback.
 * prefetchHotWords and getHotWords send a request through an instance that only logs, unless the
 * cache already holds words. A response marked unsuccessful goes to showError and leaves the cache
 * unchanged.
 */
package com.jaltalor.platform.search;

import android.app.Application;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.search.SearchWordsResponse;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Arrays;

public class SearchTracker {

    private static String[] hotWords;
    private final SubscriptionEnable subscriptions;
    private HotWordCallback callback;

    public SearchTracker(SubscriptionEnable subscriptions, HotWordCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * Returns the cache as it stands when this method returns. A request started here only fills
     * the cache once its result is stored, and the value is null if nothing has been stored yet.
     */
    public static String[] getHotWords() {
        prefetchHotWords();
        return hotWords;
    }

    public static void prefetchHotWords() {
        // A null cache and an empty cache both count as not loaded and start a new request.
        String[] hotWords = SearchTracker.hotWords;
        if(hotWords != null && hotWords.length > 0) {
            return;
        }

        new SearchTracker(null, new HotWordCallback() {
            @Override
            public void showHotWords(String[] ins) {
                Logger.logError("SearchTAG", "onSuccess()", Arrays.toString(ins));
            }

            @Override
            public void showError(String e) {
                Logger.logError("SearchTAG", "onFailure()", e);
            }
        }).loadHotWords();
    }

    public void loadHotWords() {
        Application application = AppContext.getApplication();
        Subscription subscription = ApiFactory.Services.getSearchApi()
                .getHotWordList(TemporaryProperties.getInstance(application).getIndustryId())
                .subscribeOnMainUI(new CommonObserver() {
            public void onResult(SearchWordsResponse resp) {
                if(!resp.isSuccess()) {
                    callback.showError(resp.getErrorMessage());
                    return;
                }
                hotWords = resp.getResult();
                callback.showHotWords(resp.getResult());
            }

            @Override
            public void onError(String errorMessage) {
                callback.showError(errorMessage);
            }

            @Override
            public void onNext(Object o) {
                onResult((SearchWordsResponse) o);
            }
        });
        // The prefetch instance has no SubscriptionEnable, so its subscription is not registered
        // anywhere.
        if(subscriptions != null) subscriptions.addSubscription(subscription);
    }

    public static interface HotWordCallback {
        void showHotWords(String[] ins);

        void showError(String error);
    }
}
