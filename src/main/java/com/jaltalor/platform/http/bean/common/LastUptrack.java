package com.jaltalor.platform.http.bean.common;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The track an album got last, with the time (ms) it came.
 */
public class LastUptrack implements Serializable {
    @SerializedName("track_title")
    private String trackTitle;
    @SerializedName("updated_at")
    private long updatedAt;

    public String getTrackTitle() {
        return trackTitle;
    }

    /**
     * 0 when the JSON has no updated_at, and a caller must not take that as a real time.
     */
    public long getUpdatedAt() {
        return updatedAt;
    }
}
