package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;

import java.util.List;

/**
 * Hot search word view. showHotWords gets one page of keywords, and onSearchCleared is called when
 * loading fails or the input is cleared.
 */
public interface SearchViewContract {

    void showHotWords(List<SearchKeyword> tracksSort);

    void onSearchCleared();
}
