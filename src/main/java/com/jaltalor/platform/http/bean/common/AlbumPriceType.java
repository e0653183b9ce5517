/*
 * Describes one album price option, with its type code, full price, discounted price and price
 * unit string, all mapped from snake_case JSON keys.
 */
package com.jaltalor.platform.http.bean.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 专辑的付费信息
 */
public class AlbumPriceType implements Serializable {
    @SerializedName("price_type")
    private int priceType;
    @SerializedName("price")
    private float price;
    @SerializedName("discounted_price")
    private float discountedPrice;
    @SerializedName("price_unit")
    private String priceUnit;

    public int getPriceType() {
        return priceType;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscountedPrice() {
        return discountedPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }
}
