/*
 * Maps the answer's JSON keys onto Java names where they differ, so callers read title, id and
 * playCount while the answer sends name, originId and playsCount.
 */
package com.jaltalor.platform.http.bean.remote.album;

import com.google.gson.annotations.SerializedName;
import com.jaltalor.platform.http.bean.BaseResponse;

import java.util.List;

/**
 * The app API's answer of an album's audio list (api/resource/getAlbumAudioList): the album and one page of its
 * tracks under "result".
 */
public class AlbumTracksResponse extends BaseResponse {
    /**
     * Null when the answer has no result key; the nested album and page can each be null too.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private AlbumInfo album;
        private TrackPage page;

        public AlbumInfo getAlbum() {
            return album;
        }

        public TrackPage getPage() {
            return page;
        }
    }

    public static class AlbumInfo {
        /**
         * The album id is numeric here, while a track id is a string.
         */
        private long id;
        private String name;
        private String imgUrl;
        private String announcer;
        /**
         * Either key fills intro, so both answer shapes are served by the one getter.
         */
        @SerializedName(value = "intro", alternate = {"description"})
        private String intro;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getAnnouncer() {
            return announcer;
        }

        public String getIntro() {
            return intro;
        }
    }

    public static class TrackPage {
        /**
         * Only the key "list" is read; a key named "tracks" would be ignored.
         */
        @SerializedName("list")
        private List<TrackInfo> tracks;
        /**
         * Read from "pageNo"; totalPage and totalCount use their own names as keys.
         */
        @SerializedName("pageNo")
        private int currentPage;
        private int totalPage;
        private int totalCount;

        public List<TrackInfo> getTracks() {
            return tracks;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }

    public static class TrackInfo {
        /**
         * The id comes from "originId"; a key named "id" in a track is not read.
         */
        @SerializedName("originId")
        private String id;
        @SerializedName("name")
        private String title;
        private String artist;
        private String imgUrl;
        /**
         * Taken as the answer sends it, with no unit conversion.
         */
        private int duration;
        /**
         * Read from "playsCount" and held as a long.
         */
        @SerializedName("playsCount")
        private long playCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getArtist() {
            return artist;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public int getDuration() {
            return duration;
        }

        public long getPlayCount() {
            return playCount;
        }
    }
}
