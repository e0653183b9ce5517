/*
 * Maps the JSON key search_word to a single search word string read through one getter.
 */
package com.jaltalor.platform.http.bean.api.content.search;

import com.google.gson.annotations.SerializedName;

/**
 * 热搜词到正常搜索词
 */
public class SearchKeyword {
    @SerializedName("search_word")
    private String searchWord;

    public String getSearchWord() {
        return searchWord;
    }
}
