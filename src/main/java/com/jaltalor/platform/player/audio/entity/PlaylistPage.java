/*
 * Parcelable paging state for a playlist: total count and pages, start and end page indices, page
 * size, a playlist type with its id, and a free text field. Setters return this so values can be
 * chained, and PlaylistLoader.Factory picks a loader by the type set through setPageId. Parcel
 * writing and reading use one fixed order, six ints followed by two strings.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 播放列表分页信息
 * <p>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class PlaylistPage implements Parcelable {

    // Fills an empty instance through readFromParcel.
    public static final Creator<PlaylistPage> CREATOR = new Creator<PlaylistPage>() {
        @Override
        public PlaylistPage createFromParcel(Parcel in) {

            PlaylistPage track = new PlaylistPage();
            track.readFromParcel(in);
            return track;
        }

        @Override
        public PlaylistPage[] newArray(int size) {
            return new PlaylistPage[size];
        }
    };
    /**
     * 默认每页大小
     */
    public static final int PAGE_SIZE = 20;
    /**
     * 总数量
     */
    private int totalCount = 0;
    /**
     * 总页数
     */
    private int totalPage = 0;
    /**
     * 起始页码
     */
    private int startPageIndex = 0;
    /**
     * 末尾页码
     */
    private int endPageIndex = 0;
    /**
     * 每页大小
     */
    private int pageSize = PAGE_SIZE;
    /**
     * 播放列表类型
     *
     * @see PlaylistLoader#TYPE_ALBUM ...
     */
    private int playlistType;
    /**
     * 播放列表Id值
     */
    private String pageId;
    /**
     * 其他用途
     */
    private String extraText;

    // Leaves both page indices at 0, type at 0 and page size at 20.
    public PlaylistPage() {

    }

    // Unlike the empty constructor, sets start and end page index to 1; page size stays 20 and
    // type stays 0.
    public PlaylistPage(int totalCount, int totalPage) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        startPageIndex = 1;
        endPageIndex = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public String getExtraText() {
        return extraText;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPlaylistType() {
        return playlistType;
    }

    // Returns the id stored by setPageId.
    public String getPlaylistValue() {
        return pageId;
    }

    public int getStartPageIndex() {
        return startPageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }


    // Order must stay in step with writeToParcel; a mismatch shifts every later field.
    public void readFromParcel(Parcel in) {

        totalCount = in.readInt();
        totalPage = in.readInt();
        startPageIndex = in.readInt();
        endPageIndex = in.readInt();
        pageSize = in.readInt();
        playlistType = in.readInt();
        pageId = in.readString();
        extraText = in.readString();
    }

    public PlaylistPage setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
        return this;
    }

    public PlaylistPage setExtraText(String extraText) {
        this.extraText = extraText;
        return this;
    }

    // Sets the type and its id together, e.g. setPageId(PlaylistLoader.TYPE_ALBUM, id) stores type
    // 1, which a class registered through registerLoader can serve.
    public PlaylistPage setPageId(int type, String pageValue) {
        this.playlistType = type;
        this.pageId = pageValue;
        return this;
    }

    public PlaylistPage setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public PlaylistPage setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
        return this;
    }

    public PlaylistPage setTotalCount(int totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public PlaylistPage setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    // Any added field must be written and read at the same position on both sides.
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(totalCount);
        out.writeInt(totalPage);
        out.writeInt(startPageIndex);
        out.writeInt(endPageIndex);
        out.writeInt(pageSize);
        out.writeInt(playlistType);
        out.writeString(pageId);
        out.writeString(extraText);
    }
}
