package com.jaltalor.platform.http.api.service;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.channel.CardPageResponse;
import com.jaltalor.platform.http.bean.channel.ChannelListResponse;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.http.bean.track.StatusResponse;
import com.jaltalor.platform.http.bean.album.AlbumListResponse;
import com.jaltalor.platform.http.bean.album.TrackDetailResponse;
import com.jaltalor.rxcore.Observable;

/**
 * 描述：频道及资源接口类
 */
public interface ChannelApi {
    
    //获取频道信息
    @GET(value = "api/app/getChannelTop")
    Observable<ChannelResponse> getChannelTop(@Query(value = "id") String id, @Query(value = "showType") int showType, @Query(value = "showSystemType") int showSystemType, @Query(value = "showTerminalType") int showTerminalType);
    
    //获取频道列表
    @GET(value = "api/app/getChannelList")
    Observable<ChannelListResponse> getChannelList(@Query(value = "paramString") String paramString);
    
    //分页获取频道卡片
    @GET(value = "api/app/getChannelCardPage")
    Observable<CardPageResponse> getChannelCardPage(@Query(value = "id") String id, @Query(value = "pageNo") int pageNo, @Query(value = "pageSize") int pageSize, @Query(value = "showSystemType") int showSystemType, @Query(value = "showTerminalType") int showTerminalType);
    
    //验证状态
    @GET(value = "api/sdk/validate")
    Observable<StatusResponse> validateState(@Query(value = "param") String param);
    
    //上报设备激活信息
    @ApiType
    @FormUrlEncoded
    @POST(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/reporting/device_activate")
    Observable<String> reportDeviceActivate(@Field(value = "ext_records") String extRecords);
    
    //获取声音详情
    @GET(value = "api/resource/getAudio")
    Observable<TrackDetailResponse> getAudio(@Query(value = "originId") String originId);
    
    //根据标签获取专题列表
    @GET(value = "api/resource/getSubjectsByTag")
    Observable<AlbumListResponse> getSubjectsByTag(@Query(value = "tags") String tags, @Query(value = "pageNo") int pageNo, @Query(value = "pageSize") int pageSize);
}
