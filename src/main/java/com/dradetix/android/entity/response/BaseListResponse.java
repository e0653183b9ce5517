/*
 * Unwraps the list held inside a list-entity response, so callers never get null.
 */
package com.dradetix.android.entity.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 接口列表返回基础类实体类
 */
public class BaseListResponse<T> extends BaseResponse<ListEntity<T>> {

    public List<T> getListData() {
        // A missing data object or missing list yields a new empty list on each call.
        return getData() != null && getData().getList() != null ? getData().getList() : new ArrayList<>();
    }
}
