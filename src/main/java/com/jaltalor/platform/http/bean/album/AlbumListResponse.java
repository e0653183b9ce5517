/*
 * Models an album list reply: result holds a page whose list reuses
 * AlbumDetailResponse.AlbumEntity, so each entry has the same getters and cover source as a detail
 * entity.
 */
package com.jaltalor.platform.http.bean.album;

import com.jaltalor.platform.http.bean.BaseResponse;

import java.util.List;

public class AlbumListResponse extends BaseResponse {
    private AlbumListResult result;

    public AlbumListResult getResult() {
        return result;
    }

    public class AlbumListResult {
        private AlbumListPage page;

        public AlbumListPage getPage() {
            return page;
        }
    }

    public class AlbumListPage {

        private List<AlbumDetailResponse.AlbumEntity> list;

        public List<AlbumDetailResponse.AlbumEntity> getList() {
            return list;
        }
    }
}
