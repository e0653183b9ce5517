/*
 * Holds one audio link with its size, and crosses a Parcel as an int followed by a string.
 */
package com.jaltalor.platform.http.bean.track2;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 播放链接信息实体类
 */

public class PlayUrl implements Parcelable, Serializable {

    private int size;

    /**
     * May be null or empty, and PlayInfo skips such entries when it chooses a link.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Size must be read before url because writeToParcel writes them in that order. Swapping
     * either side would misread both values.
     */
    public void readFromParcel(Parcel in) {
        size = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.size);
        dest.writeString(this.url);
    }

    public static final Parcelable.Creator<PlayUrl> CREATOR = new Parcelable.Creator<PlayUrl>() {
        public PlayUrl createFromParcel(Parcel source) {
            PlayUrl model = new PlayUrl();
            model.readFromParcel(source);
            return model;
        }

        public PlayUrl[] newArray(int size) {
            return new PlayUrl[size];
        }
    };
}
