/*
 * Gives a track's id and picks one playable url from up to three sources.
 */
package com.jaltalor.platform.http.bean.track;

import android.text.TextUtils;

public class SimpleTrackPlayInfo {
    private String id;
    private String download_url;
    private String play_url_64;
    private String play_url_24_m4a;

    public String getId() {
        return id;
    }

    public String getPlayUrl() {
        // Checks play_url_64, then play_url_24_m4a, then download_url. For example, with only
        // download_url set it returns that url, and with none set it returns "" rather than null.
        return !TextUtils.isEmpty(play_url_64) ? play_url_64
                : !TextUtils.isEmpty(play_url_24_m4a) ? play_url_24_m4a
                : !TextUtils.isEmpty(download_url) ? download_url
                : "";
    }
}
