package com.jaltalor.platform.http.api.service;

import retrofit2.http.GET;
import retrofit2.http.Query;
import com.jaltalor.platform.http.bean.radio.RadioProgramsResponse;
import com.jaltalor.rxcore.Observable;

/**
 * 描述：获取直播节目列表
 */
public interface ScheduleApi {
    
    //获取直播节目列表
    @GET(value = "api/jaltalor/live/schedules")
    Observable<RadioProgramsResponse> schedules(@Query(value = "radioId") long channelId, @Query(value = "weekday") int weekday);
}
