/*
 * Models one page of columns: result wraps a page carrying pageNo, totalPage and the items, and
 * each item gives an id, name, type and styleId. The classes only hold values; they do no paging
 * math and give no defaults, so a list left unset reads as null.
 */
package com.jaltalor.platform.http.bean.album;

import com.jaltalor.platform.http.bean.BaseResponse;

import java.util.List;

public class ColumnPageResponse extends BaseResponse {
    private ColumnPageResult result;

    public ColumnPageResult getResult() {
        return result;
    }

    public class ColumnPageResult {
        private ColumnPage page;

        public ColumnPage getPage() {
            return page;
        }
    }

    public class ColumnPage {
        private int pageNo;

        private int totalPage;

        private List<ColumnItem> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<ColumnItem> getList() {
            return list;
        }
    }

    /**
     * type and styleId mirror the getters of the same names on AlbumDetailResponse.AlbumEntity and
     * stay uninterpreted ints here.
     */
    public class ColumnItem {
        private String id;

        private int type;

        private String name;

        private int styleId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getStyleId() {
            return styleId;
        }
    }
}
