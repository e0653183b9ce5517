/*
 * Holds one page of albums with total count, total page and current page numbers. Gson maps the
 * snake_case keys through the annotations, while albums matches its field name.
 */
package com.jaltalor.platform.http.bean.track;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PagedAlbums {
    /**
     * Inner class, so building one needs an enclosing PagedAlbums instance.
     */
    public class AlbumPageInfo {

        private List<AlbumDetail> albums;

        @SerializedName("total_count")
        private int totalCount;
        @SerializedName("total_page")
        private int totalPage;
        @SerializedName("current_page")
        private int currentPage;

        public List<AlbumDetail> getAlbums() {
            return albums;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
