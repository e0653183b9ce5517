/*
 * Lists FM channels for an app key and drives one-click listening: fetch the channel list for a
 * device, then ask for each next track of a channel while reporting the previous track and how
 * many seconds of it played.
 */
package com.jaltalor.platform.http.api.service;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.fm.channel.ChannelListResult;
import com.jaltalor.platform.http.bean.channel.ChannelTracksResponse;
import com.jaltalor.rxcore.Observable;

import java.util.List;

public interface OneClickApi {
    
    /**
     * With the bare root as base, appKey "k" yields a GET to
     * ximalayaos-api/api/app/getFmByAppKey?appKey=k.
     */
    @GET(value = "api/app/getFmByAppKey")
    Observable<ChannelListResult> getFmChannelList(@Query(value = "appKey") String appKey);
    
    //获取一键听频道列表
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/one_click_listen/channels")
    Observable<List<Object>> getKeyChannelList(@Query(value = "device_id") String deviceId);
    
    //获取一键听频道的下一条声音
    @ApiType
    @GET(value = "https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/one_click_listen/get_next_track")
    Observable<ChannelTracksResponse> getKeyAlbum(@Query(value = "channel_id") String channelId, @Query(value = "device_id") String deviceId, @Query(value = "pre_track_id") String preTrackId, @Query(value = "pre_track_played_seconds") String playSeconds);
}
