/*
 * Fetches search hot words and runs track and album searches. The industry hot-word list carries
 * ApiType 0 and a full URL under the bare API root; category hot words and both v2 searches carry
 * ApiType 1 and resolve against the openapi-jaltalor base.
 */
package com.jaltalor.platform.http.api.service;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.api.content.search.SearchAlbumsResponse.AlbumSearchPage;
import com.jaltalor.platform.http.bean.api.content.search.SearchKeyword;
import com.jaltalor.platform.http.bean.api.content.search.SearchWordsResponse;
import com.jaltalor.platform.http.bean.api.content.search.SearchTracksResponse.TrackSearchPage;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * Both v2 searches mark title as encoded = true, so Retrofit inserts it into the query exactly as
 * given and the caller must URL-encode it first: a raw title "a&b" would become title=a plus a
 * stray b parameter. Tracks and albums take the same page, industry_id, desc, sort_by and uid
 * parameters, and is_paid is passed as a string.
 */
public interface SearchApi {
    
    
    /**
     * 获取热词榜单
     */
    @ApiType(value = 0)
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/api/app/os/get_hot_word_list")
    Observable<SearchWordsResponse> getHotWordList(@Query(value = "industryId") int industryId);
    
    /**
     * 分类搜索热词
     */
    @ApiType(value = 1)
    @GET(value = "search/hot_words")
    Observable<List<SearchKeyword>> categoryHotWords(@Query(value = "top") int top, @Query(value = "category_id") int category_id, @Query(value = "industry_id") int industry_id);
    
    /**
     * 搜索声音（v2）
     */
    @ApiType(value = 1)
    @GET(value = "v2/search/tracks")
    Observable<TrackSearchPage> searchTracksV2(@Query(value = "title", encoded = true) String title, @Query(value = "is_paid") String is_paid, @Query(value = "page") int page, @Query(value = "industry_id") int industry_id, @Query(value = "desc") boolean desc, @Query(value = "sort_by") String sort_by, @Query(value = "uid") String uid);
    
    /**
     * 搜索专辑（v2）
     */
    @ApiType(value = 1)
    @GET(value = "v2/search/albums")
    Observable<AlbumSearchPage> searchAlbumsV2(@Query(value = "title", encoded = true) String title, @Query(value = "is_paid") String is_paid, @Query(value = "page") int page, @Query(value = "industry_id") int industry_id, @Query(value = "desc") boolean desc, @Query(value = "sort_by") String sort_by, @Query(value = "uid") String uid);
}
