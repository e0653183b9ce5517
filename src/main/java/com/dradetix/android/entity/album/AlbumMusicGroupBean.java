/*
 * Holds seven lists of AlbumMusicBean. Gson maps them from JSON keys "1" through "7" into fields
 * one through seven, because a Java identifier cannot start with a digit. A key missing from the
 * input leaves its list null, so callers must null-check each getter.
 */
package com.dradetix.android.entity.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumMusicGroupBean {
    @SerializedName(value = "1")
    private List<AlbumMusicBean> one;
    @SerializedName(value = "2")
    private List<AlbumMusicBean> two;
    @SerializedName(value = "3")
    private List<AlbumMusicBean> three;
    @SerializedName(value = "4")
    private List<AlbumMusicBean> four;
    @SerializedName(value = "5")
    private List<AlbumMusicBean> five;
    @SerializedName(value = "6")
    private List<AlbumMusicBean> six;
    @SerializedName(value = "7")
    private List<AlbumMusicBean> seven;

    public List<AlbumMusicBean> getFive() {
        return five;
    }

    public List<AlbumMusicBean> getFour() {
        return four;
    }

    public List<AlbumMusicBean> getOne() {
        return one;
    }

    public List<AlbumMusicBean> getSeven() {
        return seven;
    }

    public List<AlbumMusicBean> getSix() {
        return six;
    }

    public List<AlbumMusicBean> getThree() {
        return three;
    }

    public List<AlbumMusicBean> getTwo() {
        return two;
    }
}
