/*
 * Holds one album as a channel card shows it, set once through the full constructor or left at
 * defaults by the empty one; only getters follow.
 */
package com.jaltalor.platform.http.bean.channel;

import com.jaltalor.platform.util.item.ItemDataWithFlag;

/**
 * An album shown on a channel card or banner.
 */
public class CardAlbum implements ItemDataWithFlag {
    private long albumId;
    private String title;
    private String subtitle;
    private String albumCover;
    private boolean isPaid;
    private long playCount;
    private long trackCount;

    /**
     * Leaves every field at its Java default: 0 for the id and counts, false for the paid flag,
     * null for the strings.
     */
    public CardAlbum() {
    }

    /**
     * The two trailing longs are playCount then trackCount, easy to swap since both are long.
     */
    public CardAlbum(long albumId, String title, String subtitle, String albumCover, boolean isPaid, long playCount, long trackCount) {
        this.albumId = albumId;
        this.title = title;
        this.subtitle = subtitle;
        this.albumCover = albumCover;
        this.isPaid = isPaid;
        this.playCount = playCount;
        this.trackCount = trackCount;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getAlbumCover() {
        return albumCover;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getTrackCount() {
        return trackCount;
    }
}
