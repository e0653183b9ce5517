/*
 * Retrofit declarations for the signed-in user's profile, third-party uid binding, subscribed
 * albums and subscription changes. Every method is marked ApiType, sends access_token and returns
 * an Observable. updateSubscription fills the last path segment from operation, so one method
 * serves both subscribing and unsubscribing.
 */
package com.jaltalor.platform.http.api.user;

import com.jaltalor.net.http.ApiType;
import com.jaltalor.platform.http.bean.api.auth.ApiStatus;
import com.jaltalor.platform.http.bean.api.user.SubscribedAlbumsResponse;
import com.jaltalor.platform.http.bean.api.user.SubscribeStatus;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 描述：用户接口类
 */
public interface UserApi {

    /**
     * Same endpoint and signature as AccountApi.queryProfile, so either interface can load the
     * profile.
     */
    @ApiType
    @GET("profile/user_info")
    Observable<UserProfile> queryProfile(@Query("access_token") String accessToken);

    //绑定第三方用户
    @ApiType
    @FormUrlEncoded
    @POST("profile/bind_third_uid")
    Observable<ApiStatus> thirdUidBind(@Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    //解绑第三方用户
    @ApiType
    @FormUrlEncoded
    @POST("profile/unbind_third_uid")
    Observable<ApiStatus> thirdUidUnbind(@Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    //用户已订阅的专辑，分页
    @ApiType
    @GET("subscribe/get_albums_by_uid")
    Observable<SubscribedAlbumsResponse> subscribedAlbumsGetByUid(@Query("access_token") String accessToken, @Query("third_uid") String thirdUid, @Query("page") int page, @Query("count") int count);
    //专辑订阅状态
    @ApiType
    @GET("subscribe/status")
    Observable<SubscribeStatus> querySubscribeStatus(@Query("access_token") String accessToken, @Query("album_id") String albumId);

    //订阅（add）或取消订阅（delete）专辑
    @ApiType
    @FormUrlEncoded
    @POST("subscribe/{operation}")
    Observable<ApiStatus> updateSubscription(@Path("operation") String operation, @Field("access_token") String accessToken, @Field("album_id") String albumId);
}
