/*
 * Picks one of three thumbnail strings: medium first, then large, then small. Null or empty ones
 * are skipped, and it returns an empty string when all three are missing.
 */
package com.dradetix.android.entity.album;

import android.text.TextUtils;

public class AlbumThumbBean {
    private String large_thumb;
    private String medium_thumb;
    private String small_thumb;

    public String getDisplayThumb() {
        if (!TextUtils.isEmpty(medium_thumb)) {
            return medium_thumb;
        }
        if (!TextUtils.isEmpty(large_thumb)) {
            return large_thumb;
        }
        if (!TextUtils.isEmpty(small_thumb)) {
            return small_thumb;
        }
        return "";
    }
}
