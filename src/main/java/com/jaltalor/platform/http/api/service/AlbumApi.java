package com.jaltalor.platform.http.api.service;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.remote.album.AlbumTracksResponse;
import com.jaltalor.platform.http.bean.business.album.CategoryAlbumResponse;
import com.jaltalor.platform.http.bean.track.PagedAlbums.AlbumPageInfo;
import com.jaltalor.platform.http.bean.track.CategoryContainer.Category;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataGroup;
import com.jaltalor.platform.http.bean.api.content.search.SearchAlbumsResponse.AlbumSearchPage;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 描述：专辑内容接口类
 */
public interface AlbumApi {
    
    /**
     * 获取专辑的相关专辑列表
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/albums/relative_album")
    Observable<List<AlbumDetail>> v2AlbumsRelativeAlbum(@Query(value = "album_id") long album_id);
    
    /**
     * 获取声音的相关专辑列表
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/tracks/relative_album")
    Observable<List<AlbumDetail>> v2TracksRelativeAlbum(@Query(value = "track_id") long track_id);
    
    /**
     * 获取猜你喜欢的专辑列表
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/albums/guess_like")
    Observable<List<AlbumDetail>> v2AlbumsGuessLike(@Query(value = "device_type") int device_type, @Query(value = "device_id") String device_id, @Query(value = "like_count") int like_count, @Query(value = "contains_paid") boolean contains_paid);
    
    /**
     * 获取分类下的专辑列表
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v2/albums/list")
    Observable<AlbumPageInfo> v2AlbumsList(@Query(value = "category_id") String category_id, @Query(value = "tag_name") String tag_name, @Query(value = "calc_dimension") int calc_dimension, @Query(value = "page") int page, @Query(value = "count") int count);
    
    /**
     * 获得专辑中的声音列表
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/albums/browse")
    Observable<AlbumSummary> albumsBrowse(@Query(value = "album_id") String album_id, @Query(value = "sort") String sort, @Query(value = "page") int page, @Query(value = "uid") String uid);
    
    /**
     * 获得专辑中的声音列表
     */
    @GET(value = "api/resource/getAlbumAudioList")
    Observable<AlbumTracksResponse> getAlbumAudioList(@Query(value = "id") String id, @Query(value = "pageNo") int pageNo);
    
    /**
     * 获取专辑列表
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/metadata/albums")
    Observable<AlbumPageInfo> metadataAlbums(@Query(value = "category_id") String category_id, @Query(value = "metadata_attributes") String metadata_attributes, @Query(value = "calc_dimension") int calc_dimension, @Query(value = "page") int page, @Query(value = "count") int count);
    
    /**
     * 根据分类获取层级数据
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/metadata/list")
    Observable<List<MetadataGroup>> metadataList(@Query(value = "category_id") String category_id);
    
    /**
     * 根据声音id 批量获取声音的详细信息接口
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/tracks/get_batch")
    Observable<List<Track>> tracksGetBatch(@Query(value = "ids") String ids);
    
    //根据分类获取专辑列表
    @GET(value = "api/resource/getAlbumListByCategoryId")
    Observable<CategoryAlbumResponse> getAlbumListByCategoryId(@Query(value = "originCategoryId") String originCategoryId, @Query(value = "pageNo") int pageNo, @Query(value = "pageSize") int pageSize);
    
    /**
     * 获取分类列表
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/categories/list")
    Observable<List<Category>> categoriesList();
    
    /**
     * 获取推荐的榜单下的专辑
     */
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/v3/ranks/albums")
    Observable<AlbumSearchPage> getRanksAlbums(@Query(value = "rank_list_id") int rank_list_id, @Query(value = "page") int page, @Query(value = "count") int count);
}
