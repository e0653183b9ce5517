/*
 * Holds one page of a track list with its total count, total pages and current page, mapped from
 * snake_case JSON keys.
 */
package com.jaltalor.platform.http.bean.api.content.track;

import com.jaltalor.platform.http.bean.track2.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 声音列表
 */
public class TrackListResponse {

    //总数
    @SerializedName("total_count")
    private int totalCount;
    //总页数
    @SerializedName("total_page")
    private int totalPage;
    //当前页
    @SerializedName("current_page")
    private int currentPage;
    //声音列表
    @SerializedName("tracks")
    private List<Track> tracks;

    /**
     * No-argument constructor; the fields keep their defaults (zero and null) until they are
     * filled in.
     */
    public TrackListResponse() {
    }

    /**
     * Builds a page directly from its values, with the list stored as given.
     */
    public TrackListResponse(int totalCount, int totalPage, int currentPage, List<Track> tracks) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.tracks = tracks;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
