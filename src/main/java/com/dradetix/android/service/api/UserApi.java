/*
 * Retrofit calls for the signed-in user: login with a JSON body, logout, user info, device binding
 * and password reset.
 */
package com.dradetix.android.service.api;

import com.dradetix.android.entity.UserInfoBean;
import com.dradetix.android.entity.request.BindDeviceRequest;
import com.dradetix.android.entity.request.LoginRequest;
import com.dradetix.android.entity.response.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 用户接口: the user is the one whose code the User-token header carries.
 */
public interface UserApi {

    @POST("user/login")
    Observable<BaseResponse<UserInfoBean>> login(@Body LoginRequest request);

    /** 解绑设备 */
    @POST("user/logout")
    Observable<BaseResponse> logout();

    @GET("user/info")
    Observable<BaseResponse<UserInfoBean>> getUserInfo();

    @POST("user/device")
    Observable<BaseResponse> bindDevice(@Body BindDeviceRequest request);

    /**
     * Sent form-encoded, so password and custCode travel as form fields rather than JSON.
     */
    @FormUrlEncoded
    @POST("user/password")
    Observable<BaseResponse> resetPassword(@Field("password") String password, @Field("custCode") String custCode);
}
