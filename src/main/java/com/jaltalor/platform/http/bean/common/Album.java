/*
 * Holds the album data that comes inside a track: id, title, intro and cover URL. Gson fills it
 * through the SerializedName keys, and as a Parcelable it is rebuilt by reading the fields back in
 * the order writeToParcel wrote them.
 */
package com.jaltalor.platform.http.bean.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The album a track belongs to, as the open API gives it inside a track.
 */
public class Album implements Parcelable, Serializable {
    /**
     * Accepts "id" or "album_id"; if a JSON object has both, Gson keeps the last one it reads.
     */
    @SerializedName(value = "id", alternate = {"album_id"})
    private long id;
    @SerializedName(value = "album_title", alternate = {"title"})
    private String albumTitle;
    @SerializedName("album_intro")
    private String albumIntro;
    @SerializedName("cover_url")
    private String coverUrl;

    public Album() {
    }

    /**
     * Must read id, title, intro, cover in exactly writeToParcel's order; a new field has to go at
     * the same place in both.
     */
    protected Album(Parcel in) {
        id = in.readLong();
        albumTitle = in.readString();
        albumIntro = in.readString();
        coverUrl = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return albumTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(albumTitle);
        dest.writeString(albumIntro);
        dest.writeString(coverUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Album objects and arrays from a parcel.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
