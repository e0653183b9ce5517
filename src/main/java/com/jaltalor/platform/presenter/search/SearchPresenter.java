/*
 * Shows search hot words six at a time and keeps the recent search history. load fetches 20 hot
 * words for the category and industry and shows the first six. nextPage steps through the stored
 * list locally, and it fetches again when it runs past the last full page or has nothing to page
 * through. SearchHistory saves up to 10 recent keywords through StringListStore, most recent
 * first.
 */
package com.jaltalor.platform.presenter.search;

import android.content.Context;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.StringListStore;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Collections;
import java.util.List;

public class SearchPresenter {

    private Context context;
    private final SubscriptionEnable subscriptions;
    private List<SearchKeyword> hotWords;
    private int pageIndex = 1;
    private SearchViewContract view;
    private int categoryId;
    private SearchHistory history;

    public SearchPresenter(SubscriptionEnable subscriptions, Context context,
                           SearchViewContract view) {
        this.subscriptions = subscriptions;
        // Only the application context is kept here, while SearchHistory receives the context that
        // was passed in.
        this.context = context.getApplicationContext();
        this.view = view;
        history = new SearchHistory(context);
    }


    /**
     * Returns a subList view for a 1-based page. Example: page 2 with size 6 over 20 keywords
     * gives indexes 6 to 11, and the end index is capped at the list size.
     */
    private List<SearchKeyword> selectPage(List<SearchKeyword> keywords, int pageIndex, int pageSize) {
        if(keywords == null || keywords.isEmpty()) return Collections.emptyList();
        int startIndex = (pageIndex - 1) * pageSize;
        int endIndex = Math.min(pageSize * pageIndex, keywords.size());
        Logger.logDebug("HotWordTAG", "selectHotWord()", pageIndex, startIndex, endIndex);
        return keywords.subList(startIndex, endIndex);
    }

    public void load() {
        // Reset before the request, so each answer is shown from its first page.
        pageIndex = 1;
        final Subscription subscription = ApiFactory.Services.getSearchApi()
                .categoryHotWords(20, categoryId, TemporaryProperties.getInstance(context).getIndustryId())
                .subscribeOnMainUI(new CommonObserver() {
                    public void onResult(List<SearchKeyword> keywords) {
                        hotWords = keywords;
                        view.showHotWords(selectPage(keywords, pageIndex, 6));
                    }

                    @Override
                    public void onError(String errorMessage) {
                        view.onSearchCleared();
                    }

                    @Override
                    public void onNext(Object o) {
                        onResult((List<SearchKeyword>) o);
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void nextPage() {
        // With nothing loaded yet, this fetches the list instead of paging.
        if(hotWords == null || hotWords.isEmpty()) load();
        else {
            pageIndex++;
            // Only full pages are stepped to. With 20 keywords, 20 / 6 = 3, so pages 1 to 3 show
            // keywords 0 to 17, and the next call resets to page 1 and reloads.
            if(pageIndex > (hotWords.size() / 6)) {
                pageIndex = 1;
                load();
            } else view.showHotWords(selectPage(hotWords, pageIndex, 6));
        }
    }

    public void clearInput() {
        view.onSearchCleared();
    }

    public SearchHistory getHistory() {
        return history;
    }

    public static class SearchHistory {
        static final String KEY_SEARCH_KEYS = "SearchHistoryKeys";
        private final Context context;
        private List<String> keys;

        public SearchHistory(Context context) {
            this.context = context;
            this.keys = StringListStore.getStringList(context, KEY_SEARCH_KEYS);
        }

        public List<String> getKeys() {
            return keys;
        }

        /**
         * Moves an existing keyword to the front instead of adding it twice, trims the list to 10
         * and saves it after every change.
         */
        public void addKey(String keyword) {
            keys.remove(keyword);
            keys.add(0, keyword);
            if(keys.size() > 10) keys = keys.subList(0, 10);
            StringListStore.putStringList(context, KEY_SEARCH_KEYS, keys);
        }

        public void clear() {
            keys.clear();
            StringListStore.putStringList(context, KEY_SEARCH_KEYS, keys);
        }

        public void removeKey(String text) {
            keys.remove(text);
            StringListStore.putStringList(context, KEY_SEARCH_KEYS, keys);
        }
    }
}
