/*
 * Plain data holder for an album the SDK hands to its caller, filled through setters and read
 * through getters with no checks, so unset fields keep Java defaults (null, 0, false). Pricing
 * sits in two nested holders: payInfo points to a PayInfo, whose priceType points to a PriceType.
 * XYAlbums extends this class to carry an album pushed to the host's device.
 */
package com.jaltalor.platform.sdk;

/**
 * An album as the SDK hands it to its caller. shouldPaid: a paid album; payInfo holds its price.
 */
public class XmlyAlbum {
    /**
     * Album ids are strings here, while Category ids are ints.
     */
    private String albumId;
    private String albumName;
    private String albumImgUrl;
    private String albumIntro;
    private String announcerName;
    private int totalTracks;
    private long playCount;
    /**
     * AlbumCore is also the type passed to the host's AlbumDetailCallback when an album detail
     * page starts.
     */
    private AlbumCore albumCore;
    private boolean shouldPaid;
    private boolean vipFree;
    private boolean shouldSubscribe;
    /**
     * Stays null unless a producer sets it; readers of price must check both payInfo and its
     * priceType for null.
     */
    private PayInfo payInfo;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public String getAnnouncerName() {
        return announcerName;
    }

    public void setAnnouncerName(String announcerName) {
        this.announcerName = announcerName;
    }

    public int getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public AlbumCore getAlbumCore() {
        return albumCore;
    }

    public void setAlbumCore(AlbumCore albumCore) {
        this.albumCore = albumCore;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }

    public boolean isVipFree() {
        return vipFree;
    }

    public void setVipFree(boolean vipFree) {
        this.vipFree = vipFree;
    }

    public boolean isShouldSubscribe() {
        return shouldSubscribe;
    }

    public void setShouldSubscribe(boolean shouldSubscribe) {
        this.shouldSubscribe = shouldSubscribe;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    /**
     * Pay details of an album: its rich intro text, the ids of tracks that play for free, and the
     * price record.
     */
    public static class PayInfo {
        private String albumRichIntro;
            /**
             * Kept as one String rather than a list; the class does not parse it, so splitting it
             * into ids is up to the reader and must match how the producer joined them.
             */
            private String freeTrackIds;
            private PriceType priceType;

        public String getAlbumRichIntro() {
            return albumRichIntro;
        }

        public void setAlbumRichIntro(String albumRichIntro) {
            this.albumRichIntro = albumRichIntro;
        }

        public String getFreeTrackIds() {
            return freeTrackIds;
        }

        public void setFreeTrackIds(String freeTrackIds) {
            this.freeTrackIds = freeTrackIds;
        }

        public PriceType getPriceType() {
            return priceType;
        }

        public void setPriceType(PriceType priceType) {
            this.priceType = priceType;
        }
    }

    /**
     * Price record of a paid album; priceType is a bare int code with no named values here, and no
     * setter checks that discountedPrice is at most price or that either is non-negative.
     */
    public static class PriceType {
        private int priceType;
            private float price;
            private float discountedPrice;
            private String priceUnit;

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public float getPrice() {
            return price;
        }

        public void setPrice(float price) {
            this.price = price;
        }

        public float getDiscountedPrice() {
            return discountedPrice;
        }

        public void setDiscountedPrice(float discountedPrice) {
            this.discountedPrice = discountedPrice;
        }

        public String getPriceUnit() {
            return priceUnit;
        }

        public void setPriceUnit(String priceUnit) {
            this.priceUnit = priceUnit;
        }
    }
}
