/*
 * Holds the user's subscribed albums, read from subscribe_albums, with a total count read from
 * total_count.
 */
package com.jaltalor.platform.http.bean.api.user;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 已订阅的专辑列表
 */
public class SubscribedAlbumsResponse {

    @SerializedName("subscribe_albums")
    private List<AlbumDetail> subscribeAlbums;
    @SerializedName("total_count")
    private int totalCount;

    public List<AlbumDetail> getSubscribeAlbums() {
        return subscribeAlbums;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
