package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;

import java.util.List;

/**
 * Hot search word view. showTracks gets one page of keywords, and onLoadComplete is called when
 * loading fails.
 */
public interface SearchViewContract {

    void showTracks(List<SearchKeyword> tracksSort);

    void onLoadComplete();
}
