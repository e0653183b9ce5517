/*
 * Picks the best available stream url for a track. getPlayUrl tries the higher-quality fields
 * first and then hands off to the private low-quality chain.
 */
package com.jaltalor.platform.http.bean.track;

import android.text.TextUtils;

public class TrackPlayInfo {
    private String id;
    private String download_url;
    private String play_url_32;
    private String play_url_64;

    private final String getLowQualityPlayUrl() {
        // Tries play_url_32, then play_url_24_m4a, then download_url, and falls back to ""; it
        // never returns null.
        return !TextUtils.isEmpty(play_url_32) ? play_url_32
                : !TextUtils.isEmpty(play_url_24_m4a) ? play_url_24_m4a
                : !TextUtils.isEmpty(download_url) ? download_url
                : "";
    }

    private String play_url_64_m4a;
    private String play_url_24_m4a;

    public String getId() {
        return id;
    }

    // Prefers the 64 kbps streams, then the download url, then the lower-quality streams.
    public final String getPlayUrl() {
        // For example, with only play_url_32 set, both 64 fields and download_url are empty, so
        // the chain reaches getLowQualityPlayUrl, which returns play_url_32.
        return !TextUtils.isEmpty(play_url_64) ? play_url_64
                : !TextUtils.isEmpty(play_url_64_m4a) ? play_url_64_m4a
                : !TextUtils.isEmpty(download_url) ? download_url
                : getLowQualityPlayUrl();
    }
}
