/*
 * Models an album as decoded by Gson, with titles, intros, cover URLs, counts, payment and VIP
 * flags, price types and tags. It can also travel as a Parcelable or a Serializable. Several
 * getters fall back across overlapping fields: intro text picks the recommend reason over the
 * plain intro, the rich intro picks the album rich intro over the short one, and the two cover
 * getters pick among four cover fields in different orders. Parcel transfer uses writeToParcel and
 * readFromParcel, which must handle the same fields in the same order.
 */
package com.jaltalor.platform.http.bean.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltalor.platform.image.source.CoverImageSource;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑详情
 */
public class AlbumDetail implements Parcelable, CoverImageSource, Serializable {
    /**
     * Gson fills the id from the key id, or from albumId when the response uses that name.
     */
    @SerializedName(alternate = "albumId", value = "id")
    private long id;
    /**
     * Gson accepts album_title or title as the key for the title.
     */
    @SerializedName(alternate = "title", value = "album_title")
    private String albumTitle;
    @SerializedName("album_intro")
    private String albumIntro;
    @SerializedName("short_rich_intro")
    private String shortRichIntro;
    @SerializedName("album_rich_intro")
    private String albumRichIntro;
    //推荐理由
    @SerializedName("recommend_reason")
    private String recommendReason;

    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("cover_url_small")
    private String coverUrlSmall;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("announcer")
    private Announcer announcer;
    @SerializedName("play_count")
    private long playCount;
    @SerializedName("include_track_count")
    private long includeTrackCount;

    @SerializedName("last_uptrack")
    private LastUptrack lastUptrack;
    @SerializedName("category_id")
    private int categoryId;

    //是否需要付费
    @SerializedName("is_paid")
    private boolean isPaid;
    //是否VIP免费
    @SerializedName("is_vipfree")
    private boolean isVipFree;
    //是否是vip专有
    @SerializedName("is_vip_exclusive")
    private boolean isVipExclusive;
    //专辑课程价格类型
    @SerializedName("price_type_info")
    private List<AlbumPriceType> priceTypeInfos;
    @SerializedName("selling_point")
    private String sellingPoint;

    @SerializedName("timeline")
    private long timeline;

    @SerializedName("free_track_ids")
    private String freeTrackIds;
    @SerializedName("album_tags")
    private String albumTags;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two lists must change
     * together. Booleans arrive as one byte each, and any nonzero byte reads as true.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        albumTitle = in.readString();
        albumIntro = in.readString();
        recommendReason = in.readString();
        coverUrlSmall = in.readString();
        coverUrlMiddle = in.readString();
        coverUrlLarge = in.readString();
        coverUrl = in.readString();
        // The Announcer class loader lets the parcel rebuild the nested Announcer.
        announcer = in.readParcelable(Announcer.class.getClassLoader());
        playCount = in.readLong();
        includeTrackCount = in.readLong();
        categoryId = in.readInt();
        isPaid = in.readByte() != 0;
        isVipFree = in.readByte() != 0;
        isVipExclusive = in.readByte() != 0;
        albumRichIntro = in.readString();
        freeTrackIds = in.readString();
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }


    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public void setAlbumTags(String albumTags) {
        this.albumTags = albumTags;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    /**
     * Shows the recommend reason when one is set, else the plain intro. For example,
     * recommendReason "" and albumIntro "A" return "A". The result can be null if albumIntro is
     * null.
     */
    public String getDisplayIntro() {
        if (!TextUtils.isEmpty(recommendReason)) {
            return recommendReason;
        }
        return albumIntro;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Serves CoverImageSource with the middle-first cover choice.
     */
    @Override
    public String getImageUrl() {
        return getMiddleCoverUrl();
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public LastUptrack getLastUptrack() {
        return lastUptrack;
    }

    /**
     * Tries large, then generic, then middle, then small, and returns "" when all are empty or
     * null.
     */
    public String getLargeCoverUrl() {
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

    /**
     * Tries middle first, then large, generic and small, so list-sized images prefer the mid-size
     * cover. It returns "" when none is set.
     */
    public String getMiddleCoverUrl() {
        if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        }
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        }
        if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        }
        if (!TextUtils.isEmpty(coverUrlSmall)) {
            return coverUrlSmall;
        }
        return "";
    }

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isVipFree() {
        return isVipFree;
    }

    public boolean isVipExclusive() {
        return isVipExclusive;
    }

    /**
     * Uses albumRichIntro when it is non-empty, otherwise shortRichIntro, which itself may be
     * null.
     */
    public String getRichIntro() {
        return !TextUtils.isEmpty(albumRichIntro) ? albumRichIntro : shortRichIntro;
    }

    public String getFreeTrackIds() {
        return freeTrackIds;
    }

    public List<AlbumPriceType> getPriceTypeInfos() {
        return priceTypeInfos;
    }

    public long getTimeline() {
        return timeline;
    }

    public String getSellingPoint() {
        return sellingPoint;
    }

    /**
     * Writes fields in the same order readFromParcel reads them; booleans become single bytes 1 or
     * 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(albumTitle);
        dest.writeString(albumIntro);
        dest.writeString(recommendReason);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeString(coverUrl);
        dest.writeParcelable(announcer, flags);
        dest.writeLong(playCount);
        dest.writeLong(includeTrackCount);
        dest.writeInt(categoryId);
        dest.writeByte((byte) (isPaid ? 1 : 0));
        dest.writeByte((byte) (isVipFree ? 1 : 0));
        dest.writeByte((byte) (isVipExclusive ? 1 : 0));
        dest.writeString(albumRichIntro);
        dest.writeString(freeTrackIds);
    }

    /**
     * Rebuilds an album by creating an empty instance and filling it through readFromParcel.
     */
    public static final Parcelable.Creator<AlbumDetail> CREATOR = new Creator<AlbumDetail>() {

        @Override
        public AlbumDetail createFromParcel(Parcel source) {
            AlbumDetail album = new AlbumDetail();
            album.readFromParcel(source);
            return album;
        }

        @Override
        public AlbumDetail[] newArray(int size) {
            return new AlbumDetail[size];
        }
    };
}
