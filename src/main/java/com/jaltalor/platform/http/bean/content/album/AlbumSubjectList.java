/*
 * Holds one page of albums: the list, the page number and the page count. Each AlbumSubject maps
 * the keys "name", "imgUrl", "audioCount" and "playsCount" to its title, cover, track count and
 * play count.
 */
package com.jaltalor.platform.http.bean.content.album;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of a category's albums as the platform's api/resource answers give them.
 */
public class AlbumSubjectList {
    private List<AlbumSubject> list;
    /**
     * pageNo and totalPage read 0 when the answer lacks them.
     */
    private int pageNo;
    private int totalPage;

    public List<AlbumSubject> getList() {
        return list;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public static class AlbumSubject {
        /**
         * The id stays a string here and is not read into a number.
         */
        private String id;
        @SerializedName("name")
        private String title;
        private String description;
        @SerializedName("imgUrl")
        private String coverUrl;
        @SerializedName("audioCount")
        private int trackCount;
        /**
         * Play count is a long, while the track count is an int.
         */
        @SerializedName("playsCount")
        private long playCount;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public int getTrackCount() {
            return trackCount;
        }

        public long getPlayCount() {
            return playCount;
        }
    }
}
