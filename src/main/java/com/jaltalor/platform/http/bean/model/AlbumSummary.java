/*
 * Holds an album summary together with a page of its tracks: titles, intro, four cover URLs, play
 * count, paging counts, artist and tags. Several getters return the same field under a second
 * name, and getBestCoverUrl folds the four cover fields into a single URL.
 */
package com.jaltalor.platform.http.bean.model;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.track2.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 专辑详情
 */
public class AlbumSummary {

    @SerializedName("album_id")
    private long albumId;
    private List<Track> tracks;
    @SerializedName("album_title")
    private String albumTitle;
    @SerializedName("album_intro")
    private String albumIntro;

    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("cover_url_small")
    private String coverUrlSmall;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("play_count")
    private long playCount;
    //总数
    @SerializedName("total_count")
    private int totalCount;
    //总页数
    @SerializedName("total_page")
    private int totalPage;
    //当前页
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("artist")
    private String artist;
    @SerializedName("album_tags")
    private String albumTags;

    /**
     * Returns albumId, the same value as getAlbumId.
     */
    public long getId() {
        return albumId;
    }

    /**
     * Returns totalCount, the same value as getTotalCount, narrowed to int.
     */
    public int getIncludeTrackCount() {
        return totalCount;
    }

    /**
     * Returns the artist field, the same value as getArtist.
     */
    public String getAnnouncerNickname() {
        return artist;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    /**
     * Tries large, then generic, then middle, then small. For example, an empty large URL and a
     * set generic URL return the generic one. It returns "" when all four are empty or null.
     */
    public String getBestCoverUrl() {
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        }
        if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        }
        return "";
    }


    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }


    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getArtist() {
        return artist;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
