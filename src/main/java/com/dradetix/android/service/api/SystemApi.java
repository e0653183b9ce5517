/*
 * Retrofit calls that read the device's status and switch its mode and flag on or off. Each switch
 * is a separate POST with no body, and each answer is a BaseResponse whose code says whether it
 * was accepted.
 */
package com.dradetix.android.service.api;

import com.dradetix.android.entity.response.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 设备状态接口: the state of the device named by the deviceId header.
 */
public interface SystemApi {

    @GET("system/status")
    Observable<BaseResponse> getStatus();

    @POST("system/mode/on")
    Observable<BaseResponse> switchModeOn();

    @POST("system/mode/off")
    Observable<BaseResponse> switchModeOff();

    @POST("system/flag/on")
    Observable<BaseResponse> switchFlagOn();

    @POST("system/flag/off")
    Observable<BaseResponse> switchFlagOff();
}
