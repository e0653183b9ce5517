/*
 * Wraps one string that Gson fills from key data_value, data or value.
 */
package com.dradetix.android.entity;

import com.google.gson.annotations.SerializedName;

public class SimpleData {
    @SerializedName(value = "data_value", alternate = {"data", "value"})
    private String data;

    public String getData() {
        return data;
    }
}
