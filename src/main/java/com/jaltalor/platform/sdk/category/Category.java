/*
 * Plain holder of one content category (numeric id, name, cover url) as CategoryListCallback
 * delivers it; nothing is validated.
 */
package com.jaltalor.platform.sdk.category;

/**
 * A content category as the SDK hands it to its caller.
 */
public class Category {
    /**
     * An int, unlike the String ids of albums and tracks.
     */
    private int id;
    private String categoryName;
    private String coverUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
