package com.dradetix.android.service.api;

import com.dradetix.android.entity.ChannelListBean;
import com.dradetix.android.entity.ChannelLocationBean;
import com.dradetix.android.entity.ChannelTypeListBean;
import com.dradetix.android.entity.response.BaseListResponse;
import com.dradetix.android.entity.response.BaseResponse;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 频道接口; pages start at 0.
 */
public interface ChannelApi {

    /**
     * 频道列表: by area code, keyword in the name and type, each filter optional; nationwide "000000" asks for the
     * nationwide channels.
     */
    @GET("channel/list")
    Observable<BaseListResponse<ChannelListBean>> getChannelList(@Query("areaCode") String areaCode, @Query("keyword") String keyword, @Query("type") String type, @Query("page") int page, @Query("size") int size, @Query("nationwide") String nationwide);

    /**
     * Filters by area only; pages start at 0, as in getChannelList.
     */
    @GET("channel/area")
    Observable<BaseListResponse<ChannelListBean>> getChannelListByArea(@Query("areaCode") String areaCode, @Query("page") int page, @Query("size") int size);

    /** 区域: the areas under the given area id, "-1" for the top level */
    @GET("channel/locations")
    Observable<BaseResponse<List<ChannelLocationBean>>> getChannelLocations(@Query("parentId") String parentId);

    /**
     * The keys returned are the type ids getChannelList's type filter takes.
     */
    @GET("channel/types")
    Observable<BaseResponse<List<ChannelTypeListBean>>> getChannelTypes();

    /**
     * Answers a list even though it asks for a single id.
     */
    @GET("channel/detail")
    Observable<BaseResponse<List<ChannelListBean>>> getChannelById(@Query("id") String id);
}
