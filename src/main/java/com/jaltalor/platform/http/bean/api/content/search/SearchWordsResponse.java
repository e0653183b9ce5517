/*
 * Adds to BaseResponse a result field that holds an array of search word strings.
 */
package com.jaltalor.platform.http.bean.api.content.search;

import com.jaltalor.platform.http.bean.BaseResponse;

/**
 * 搜索热词
 */
public class SearchWordsResponse extends BaseResponse {
    private String[] result;

    public String[] getResult() {
        return result;
    }
}
