/*
 * Holds a static category record whose category_name and cover_url_large keys Gson maps onto
 * camel-case fields, while id matches by name.
 */
package com.jaltalor.platform.http.bean.track;

import com.google.gson.annotations.SerializedName;

public class CategoryContainer {
    public static class Category {
        private int id;
        @SerializedName("category_name")
        private String categoryName;
        @SerializedName("cover_url_large")
        private String coverUrlLarge;

        public String getCoverUrlLarge() {
            return coverUrlLarge;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getId() {
            return id;
        }
    }
}
