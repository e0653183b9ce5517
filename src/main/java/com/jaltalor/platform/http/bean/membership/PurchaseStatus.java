/*
 * Holds whether an item identified by id has been bought, with Gson mapping has_bought onto
 * hasBought.
 */
package com.jaltalor.platform.http.bean.membership;

import com.google.gson.annotations.SerializedName;

public class PurchaseStatus {

    private long id;
    @SerializedName("has_bought")
    private boolean hasBought;

    public boolean isHasBought() {
        return hasBought;
    }

    public long getId() {
        return id;
    }
}
