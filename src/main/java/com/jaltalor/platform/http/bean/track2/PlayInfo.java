/*
 * Groups the alternative audio links of one track, each a PlayUrl, and chooses which one to play.
 * getPlayUrl walks a fixed fallback order and returns the URL of the first entry that isUrlEmpty
 * does not reject. Across a Parcel the six links travel as nested Parcelables, and readFromParcel
 * must read them in the same order writeToParcel writes them.
 */
package com.jaltalor.platform.http.bean.track2;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 声音播放地址信息集合实体类
 */

public class PlayInfo implements Parcelable, Serializable {

    /**
     * 64kbps m4a播放音
     */
    private PlayUrl play_64_m4a;
    /**
     * 音频下载文件
     */
    private PlayUrl download_url;
    /**
     * 24kbps m4a播放音
     */
    private PlayUrl play_24_m4a;
    /**
     * AMR播放
     */
    private PlayUrl play_amr;
    /**
     * 64kbps播放音
     */
    private PlayUrl play_64;
    /**
     * 32kbps播放音
     */
    private PlayUrl play_32;

    protected PlayInfo() {}

    /**
     * 获取播放链接
     *
     * @return 播放链接
     */
    public String getPlayUrl() {
        PlayUrl playUrl;
        // The fallback order is 64 kbps, 32 kbps, 64 kbps m4a, 24 kbps m4a, then the download
        // file, and play_amr is not among the candidates. For example, if play_64 is null and
        // play_32 has url "x", the result is "x".
        if (!isUrlEmpty(play_64)) {
            playUrl = play_64;
        } else if (!isUrlEmpty(play_32)) {
            playUrl = play_32;
        } else if (!isUrlEmpty(play_64_m4a)) {
            playUrl = play_64_m4a;
        } else if (!isUrlEmpty(play_24_m4a)) {
            playUrl = play_24_m4a;
        } else if (!isUrlEmpty(download_url)) {
            playUrl = download_url;
        } else {
            // When no entry has a usable URL, the result is "" rather than null.
            return "";
        }
        return playUrl.getUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void readFromParcel(Parcel in) {
        // The Parcel carries no field names, so these reads must follow exactly the write order in
        // writeToParcel. A link that was written as null comes back as null.
        play_64_m4a = in.readParcelable(PlayUrl.class.getClassLoader());
        download_url = in.readParcelable(PlayUrl.class.getClassLoader());
        play_24_m4a = in.readParcelable(PlayUrl.class.getClassLoader());
        play_amr = in.readParcelable(PlayUrl.class.getClassLoader());
        play_64 = in.readParcelable(PlayUrl.class.getClassLoader());
        play_32 = in.readParcelable(PlayUrl.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.play_64_m4a, flags);
        dest.writeParcelable(this.download_url, flags);
        dest.writeParcelable(this.play_24_m4a, flags);
        dest.writeParcelable(this.play_amr, flags);
        dest.writeParcelable(this.play_64, flags);
        dest.writeParcelable(this.play_32, flags);
    }

    public static final Parcelable.Creator<PlayInfo> CREATOR = new Parcelable.Creator<PlayInfo>() {
        public PlayInfo createFromParcel(Parcel source) {
            PlayInfo model = new PlayInfo();
            model.readFromParcel(source);
            return model;
        }

        public PlayInfo[] newArray(int size) {
            return new PlayInfo[size];
        }
    };

    /**
     * 检查播放地址是否为空
     *
     * @param playUrl 播放地址对象
     * @return 地址为空时返回true
     */
    private final boolean isUrlEmpty(final PlayUrl playUrl) {
        // A missing object, a null url and an empty url all count as empty, so getUrl() on
        // whichever entry getPlayUrl picks never returns null there.
        return null == playUrl
                || null == playUrl.getUrl()
                || playUrl.getUrl().isEmpty();
    }
}
