/*
 * Holds a list that Gson fills from whichever of the four accepted keys the JSON uses.
 */
package com.dradetix.android.entity.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 数组类
 */
public class ListEntity<T> {
    //为了兼容，这里设置多个备用key值
    @SerializedName(value = "list_value", alternate = {"list", "rows", "content"})
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
