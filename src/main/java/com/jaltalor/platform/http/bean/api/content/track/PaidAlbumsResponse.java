/*
 * Holds one page of purchased albums, with the total page count and the current page number, read
 * through camel-case getters over snake_case fields.
 */
package com.jaltalor.platform.http.bean.api.content.track;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.List;

/**
 * 已购专辑列表
 */
public class PaidAlbumsResponse {
    private int total_page;
    private int current_page;
    private List<AlbumDetail> paid_albums;

    public int getTotalPage() {
        return total_page;
    }

    public List<AlbumDetail> getPaidAlbums() {
        return paid_albums;
    }

    public int getCurrentPage() {
        return current_page;
    }

}
