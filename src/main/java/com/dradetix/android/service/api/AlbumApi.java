/*
 * Retrofit declarations for the FM catalogue: albums by category or by tag, one album or channel,
 * a channel's weekly programmes and an album's tracks. Each method returns an Observable of a
 * QTFMResponse, and paths are resolved against the base URL that RadioApplication gives Retrofit.
 * Paged calls send page and size as query parameters.
 */
package com.dradetix.android.service.api;

import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.entity.album.AlbumMusicBean;
import com.dradetix.android.entity.album.AlbumMusicGroupBean;
import com.dradetix.android.entity.response.QTFMResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 专辑接口: FM albums, channels and their programmes; pages start at 1.
 */
public interface AlbumApi {

    /**
     * Lists one category's albums, one page at a time.
     */
    @GET("fm/albums")
    Observable<QTFMResponse<AlbumListBean>> getAlbumList(@Query("categoryId") String categoryId, @Query("page") int page, @Query("size") int size);

    @GET("fm/album")
    Observable<QTFMResponse<AlbumListBean>> getAlbumDetail(@Query("id") String id);

    @GET("fm/channel")
    Observable<QTFMResponse<AlbumListBean>> getChannelDetail(@Query("id") String id);

    /**
     * The order string goes to the server exactly as given.
     */
    @GET("fm/albums/tag")
    Observable<QTFMResponse<AlbumListBean>> getAlbumsByTag(@Query("tag") String tag, @Query("order") String order, @Query("page") int page, @Query("size") int size);

    /** 一周节目单: the channel's programmes grouped by weekday "1".."7" */
    @GET("fm/channel/programs")
    Observable<QTFMResponse<AlbumMusicGroupBean>> getAlbumMusicGroup(@Query("id") String id);

    /**
     * Tracks of one album, paged, in the order the caller names.
     */
    @GET("fm/album/tracks")
    Observable<QTFMResponse<AlbumMusicBean>> getAlbumMusicList(@Query("id") String id, @Query("page") int page, @Query("size") int size, @Query("order") String order);

    /**
     * Type and keyword both narrow the channel list; Retrofit leaves out a query parameter whose
     * value is null.
     */
    @GET("fm/channels")
    Observable<QTFMResponse<AlbumListBean>> getChannelList(@Query("type") String type, @Query("keyword") String keyword, @Query("page") int page, @Query("size") int size);
}
