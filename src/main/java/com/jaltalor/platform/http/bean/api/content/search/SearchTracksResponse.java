/*
 * Describes one page of track search results: the total page count, the current page number and
 * that page's tracks. Unlike the album search page it carries no total result count.
 */
package com.jaltalor.platform.http.bean.api.content.search;

import com.jaltalor.platform.http.bean.track2.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索声音
 */
public class SearchTracksResponse {

    @SuppressWarnings("unused")
    public class TrackSearchPage {
        //总页数
        @SerializedName("total_page")
        private int totalPage;
        //当前页
        @SerializedName("current_page")
        private int currentPage;

        /**
         * With no SerializedName, Gson matches this list to the JSON key tracks.
         */
        private List<Track> tracks;

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<Track> getTracks() {
            return tracks;
        }

    }
}
