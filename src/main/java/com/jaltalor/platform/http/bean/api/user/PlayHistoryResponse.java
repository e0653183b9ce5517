/*
 * Holds a list of play history entries, each describing one track the user played: its title, its
 * three cover sizes, its album, its payment and VIP flags, its duration, and when and where
 * playback stopped. getCoverUrl folds the three cover fields into one URL, while the other getters
 * return their JSON-mapped fields as they are.
 */
package com.jaltalor.platform.http.bean.api.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 播放历史
 */
public class PlayHistoryResponse {

    /**
     * Not annotated, so Gson reads it from the JSON key play_histories.
     */
    private List<PlayHistoryItem> play_histories;

    public List<PlayHistoryItem> getPlayHistories() {
        return play_histories;
    }

    /**
     * Non-static inner class, so each item is tied to an enclosing PlayHistoryResponse instance.
     */
    @SuppressWarnings("unused")
    public class PlayHistoryItem {
        @SerializedName("track_title")
        private String trackTitle;
        @SerializedName("track_cover_url_large")
        private String trackCoverUrlLarge;
        @SerializedName("track_cover_url_middle")
        private String trackCoverUrlMiddle;
        @SerializedName("track_cover_url_small")
        private String trackCoverUrlSmall;
        @SerializedName("content_type")
        private int contentType;
        /**
         * Kept as a long, unlike the int duration and break fields.
         */
        @SerializedName("play_end_at")
        private long playEndAt;
        @SerializedName("track_id")
        private long trackId;
        @SerializedName("is_paid")
        private boolean isPaid;
        @SerializedName("is_vipfree")
        private boolean isVipfree;
        @SerializedName("is_vip_exclusive")
        private boolean isVipExclusive;
        @SerializedName("track_duration")
        private int trackDuration;
        @SerializedName("album_id")
        private long albumId;
        /**
         * Kept apart from trackDuration and exposed by getBreakSecond.
         */
        @SerializedName("break_second")
        private int breakSecond;
        @SerializedName("album_title")
        private String albumTitle;


        public String getTrackTitle() {
            return trackTitle;
        }

        /**
         * Falls back from large to middle to small. For example, a null large URL and a non-empty
         * middle URL return the middle one. It returns "" rather than null when all three are
         * empty or null.
         */
        public String getCoverUrl() {
            if (!TextUtils.isEmpty(trackCoverUrlLarge)) {
                return trackCoverUrlLarge;
            }
            if (!TextUtils.isEmpty(trackCoverUrlMiddle)) {
                return trackCoverUrlMiddle;
            }
            if (!TextUtils.isEmpty(trackCoverUrlSmall)) {
                return trackCoverUrlSmall;
            }
            return "";
        }

        public long getPlayEndAt() {
            return playEndAt;
        }

        public int getContentType() {
            return contentType;
        }

        public long getTrackId() {
            return trackId;
        }

        public long getAlbumId() {
            return albumId;
        }

        public boolean isPaid() {
            return isPaid;
        }

        /**
         * The getter spells VipFree with a capital F, while the field and its JSON key use
         * is_vipfree.
         */
        public boolean isVipFree() {
            return isVipfree;
        }

        public boolean isVipExclusive() {
            return isVipExclusive;
        }

        public int getTrackDuration() {
            return trackDuration;
        }

        public int getBreakSecond() {
            return breakSecond;
        }

        public String getAlbumTitle() {
            return albumTitle;
        }
    }


}
