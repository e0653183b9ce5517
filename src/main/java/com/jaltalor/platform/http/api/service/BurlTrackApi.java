package com.jaltalor.platform.http.api.service;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.track.SimpleTrackPlayInfo;
import com.jaltalor.platform.http.bean.track.TrackPlayInfo;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 描述：播放链接接口（批量接口）
 */
public interface BurlTrackApi {
    
    
    /**
     * 批量获取用户已购买声音的播放信息
     */
    @ApiType(value = 1)
    @GET(value = "sdk/open_pay/batch_get_paid_tracks")
    Observable<List<SimpleTrackPlayInfo>> getPaidBurlBatch(@Query(value = "ids") String ids, @Query(value = "access_token") String access_token, @Query(value = "third_uid") String third_uid, @Query(value = "client_os_type") int client_os_type,
                                                           @Query(value = "device_id") String device_id, @Query(value = "sn") String sn, @Query(value = "clientOsType") int clientOsType,
                                                           @Query(value = "deviceId") String deviceId, @Query(value = "device_id_type") String device_id_type,
                                                           @Query(value = "deviceIdType") String deviceIdType);
    
    /**
     * 批量获取声音的播放信息
     */
    @ApiType(value = 1)
    @GET(value = "sdk/tracks/get_batch")
    Observable<List<TrackPlayInfo>> getBurlBatch(@Query(value = "ids") String ids, @Query(value = "client_os_type") int client_os_type, @Query(value = "device_id") String device_id, @Query(value = "sn") String sn, @Query(value = "clientOsType") int clientOsType,
                                                 @Query(value = "deviceId") String deviceId, @Query(value = "device_id_type") String device_id_type, @Query(value = "deviceIdType") String deviceIdType);
}
