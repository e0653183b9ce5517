/*
 * Describes one page of album search results: the total result count, the total page count, the
 * current page number and that page's album details. The page type is a non-static inner class, so
 * an instance belongs to an enclosing SearchAlbumsResponse.
 */
package com.jaltalor.platform.http.bean.api.content.search;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 搜索专辑
 */
public class SearchAlbumsResponse {

    @SuppressWarnings("unused")
    public class AlbumSearchPage {
        //总数
        @SerializedName("total_count")
        private int totalCount;
        //总页数
        @SerializedName("total_page")
        private int totalPage;
        //当前页
        @SerializedName("current_page")
        private int currentPage;

        /**
         * With no SerializedName, Gson matches this list to the JSON key albums, the field name
         * itself.
         */
        private List<AlbumDetail> albums;

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public List<AlbumDetail> getAlbums() {
            return albums;
        }
    }
}
