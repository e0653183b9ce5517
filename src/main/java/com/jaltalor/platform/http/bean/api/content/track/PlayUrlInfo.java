/*
 * Holds two alternative playback URLs for one track and picks one of them.
 */
package com.jaltalor.platform.http.bean.api.content.track;

import android.text.TextUtils;

/**
 * 获取声音播放 URL
 */
public class PlayUrlInfo {
    private String play_url_24_aac;
    private String play_url_64_aac;

    /**
     * Prefers the 64 aac URL, then the 24 aac URL; TextUtils.isEmpty treats null as empty, so the
     * result is never null, only "" when both are absent.
     */
    public String getPlayUrl() {
        if (!TextUtils.isEmpty(play_url_64_aac)) {
            return play_url_64_aac;
        }
        if (!TextUtils.isEmpty(play_url_24_aac)) {
            return play_url_24_aac;
        }
        return "";
    }
}
