/*
 * Holds one audio track, filled from JSON by Gson and moved between Android components through a
 * Parcel. Each @SerializedName gives a primary key plus alternates, so payloads that name the same
 * value differently fill the same field. Announcer, Album and PlayInfo ride inside as nested
 * Parcelables. getPlayUrl and getCoverUrl each return the first non-empty string from a fixed
 * fallback list, so callers get "" instead of null.
 */
package com.jaltalor.platform.http.bean.track2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltalor.platform.http.bean.common.Album;
import com.jaltalor.platform.http.bean.common.Announcer;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 声音实体类
 */

public class Track implements Parcelable, Serializable {

    public long getDataId() {
        return dataId;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    /**
     * Gson fills dataId from either "id" or "trackId". The annotated fields below follow the same
     * primary-plus-alternates scheme.
     */
    @SerializedName(value = "id", alternate = {"trackId"})
    private long dataId;
    /**
     * 标题
     */
    @SerializedName(value = "track_title", alternate = {"title", "trackTitle"})
    private String trackTitle;

    /**
     * 封面图 小图
     */
    @SerializedName(value = "cover_url_small", alternate = {"cover_small_path", "coverSmall", "coverUrlSmall"})
    private String coverUrlSmall;
    /**
     * 封面图 中图
     */
    @SerializedName(value = "cover_url_middle", alternate = {"cover_middle_path", "coverUrlMiddle"})
    private String coverUrlMiddle;
    /**
     * 封面图 大图
     */
    @SerializedName(value = "cover_url_large", alternate = {"cover_large_path", "coverUrlLarge"})
    private String coverUrlLarge;
    /**
     * 主播
     */
    private Announcer announcer;
    /**
     * 播放时长
     */
    private int duration;
    /**
     * 被收听(播放)次数
     */
    @SerializedName(value = "play_count", alternate = {"playCount"})
    private long playCount;
    /**
     * 32kbps播放音
     */
    @SerializedName(value = "play_url_32", alternate = {"play_path_32", "playPath32", "playUrl32"})
    private String playUrl32;
    /**
     * 64kbps播放音
     */
    @SerializedName(value = "play_url_64", alternate = {"play_path_64", "playPath64"})
    private String playUrl64;
    /**
     * 64kbps m4a播放音
     */
    @SerializedName(value = "play_url_64_m4a", alternate = {"play_path_aac_v164", "playUrl64M4a"})
    private String playUrl64M4a;
    /**
     * 下载文件大小
     */
    @SerializedName(value = "download_size", alternate = {"downloadSize"})
    private long downloadSize;
    /**
     * 音频资源来源
     */
    private int source;
    /**
     * 更新时间
     */
    @SerializedName(value = "updated_at", alternate = {"updatedAt"})
    private long updatedAt;
    /**
     * 所属专辑
     */
    @SerializedName(value = "subordinated_album", alternate = {"album"})
    private Album album;
    /**
     * 是否已购买
     */
    @SerializedName(value = "authorized", alternate = {"is_authorized", "is_bought"})
    private boolean authorized;
    /**
     * 用户id
     */
    private long uid;
    /**
     * 分类id
     */
    @SerializedName(value = "category_id", alternate = {"categoryId"})
    private int categoryId;
    /**
     * 音频播放链接信息集合
     */
    @SerializedName("play_info")
    private PlayInfo playInfo;
    /**
     * 是否免费
     */
    @SerializedName("is_free")
    private boolean isFree;
    /**
     * 音轨序号
     */
    @SerializedName("order_num")
    private int orderNum;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in one method without the other shifts every later value.
     */
    public void readFromParcel(Parcel in) {
        dataId = in.readLong();
        trackTitle = in.readString();
        coverUrlSmall = in.readString();
        coverUrlMiddle = in.readString();
        coverUrlLarge = in.readString();
        // The class loader lets the Parcel locate the Announcer class when it rebuilds the nested
        // object. An announcer written as null comes back as null.
        announcer = in.readParcelable(Announcer.class.getClassLoader());
        duration = in.readInt();
        playCount = in.readLong();
        playUrl32 = in.readString();
        playUrl64 = in.readString();
        playUrl64M4a = in.readString();
        downloadSize = in.readLong();
        source = in.readInt();
        updatedAt = in.readLong();
        album = in.readParcelable(Album.class.getClassLoader());
        // The boolean crosses the Parcel as one byte, 1 for true and 0 for false, which is what
        // writeToParcel emits.
        authorized = in.readByte() != 0;
        uid = in.readLong();
        categoryId = in.readInt();
        playInfo = in.readParcelable(PlayInfo.class.getClassLoader());
        orderNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.dataId);
        dest.writeString(this.trackTitle);
        dest.writeString(this.coverUrlSmall);
        dest.writeString(this.coverUrlMiddle);
        dest.writeString(this.coverUrlLarge);
        dest.writeParcelable(this.announcer, flags);
        dest.writeInt(this.duration);
        dest.writeLong(this.playCount);
        dest.writeString(this.playUrl32);
        dest.writeString(this.playUrl64);
        dest.writeString(this.playUrl64M4a);
        dest.writeLong(this.downloadSize);
        dest.writeInt(this.source);
        dest.writeLong(this.updatedAt);
        dest.writeParcelable(this.album, flags);
        dest.writeByte(this.authorized ? (byte) 1 : (byte) 0);
        dest.writeLong(this.uid);
        dest.writeInt(this.categoryId);
        // Each nested object writes itself through its own writeToParcel. A null playInfo is
        // recorded and read back as null, so getPlayInfo can return null after a round trip.
        dest.writeParcelable(this.playInfo, flags);
        dest.writeInt(this.orderNum);
    }

    public static final Parcelable.Creator<Track> CREATOR = new Parcelable.Creator<Track>() {
        // A Track is rebuilt by creating an empty instance and filling it through readFromParcel,
        // so both methods must stay in step.
        public Track createFromParcel(Parcel source) {
            Track model = new Track();
            model.readFromParcel(source);
            return model;
        }

        public Track[] newArray(int size) {
            return new Track[size];
        }
    };


    public Album getAlbum() {
        return album;
    }

    /**
     * This never returns null. When no announcer is set, each call hands back a new empty
     * Announcer, so changes made to that object are not stored on this track.
     */
    public Announcer getAnnouncer() {
        return null == announcer ? new Announcer() : announcer;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public boolean isFree() {
        return isFree;
    }

    /**
     * Returns the first non-empty link in the order 64 kbps, 32 kbps, then 64 kbps m4a, and
     * TextUtils.isEmpty treats null and "" alike. For example, playUrl64 = "" and playUrl32 = "a"
     * gives "a", and all three empty gives "". Only the flat string fields are read here, not
     * playInfo.
     */
    public String getPlayUrl() {
        return !TextUtils.isEmpty(playUrl64) ? playUrl64
                : !TextUtils.isEmpty(playUrl32) ? playUrl32
                : !TextUtils.isEmpty(playUrl64M4a) ? playUrl64M4a
                : "";
    }

    /**
     * Prefers the largest cover, trying large, then middle, then small, and returns "" when none
     * is set so image loaders never receive null.
     */
    public String getCoverUrl() {
        return !TextUtils.isEmpty(coverUrlLarge) ? coverUrlLarge
                : !TextUtils.isEmpty(coverUrlMiddle) ? coverUrlMiddle
                : !TextUtils.isEmpty(coverUrlSmall) ? coverUrlSmall
                : "";
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }
}
