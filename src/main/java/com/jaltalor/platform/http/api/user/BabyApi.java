/*
 * Retrofit declarations for a user's baby profile: fetch it, save it from form fields, and upload
 * an image as the raw request body, each returning an Observable of the parsed response. Unlike
 * the other user APIs these carry no ApiType annotation.
 */
package com.jaltalor.platform.http.api.user;

import com.jaltalor.platform.http.bean.upload.UploadResult;
import com.jaltalor.platform.http.bean.user.BabyInfoResponse;
import com.jaltalor.rxcore.Observable;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：宝贝信息接口类
 */
public interface BabyApi {

    /**
     * The uid goes as a query parameter here and in uploadImage, but as a form field in
     * saveBabyInfo.
     */
    @GET("api/app/getBabyInfo")
    Observable<BabyInfoResponse> getBabyInfo(@Query("uid") String uid);

    //新建或更新宝贝信息（空字段不改）
    @FormUrlEncoded
    @POST("api/app/saveBabyInfo")
    Observable<BabyInfoResponse> saveBabyInfo(@Field("uid") String uid, @Field("babyName") String babyName, @Field("babySex") String babySex,
                                              @Field("babyBirth") String babyBirth, @Field("babyImgUrl") String babyImgUrl,
                                              @Field("babyParent") String babyParent, @Field("babyLocation") String babyLocation);

    //上传图片（头像）
    @POST("api/app/uploadImg")
    Observable<UploadResult> uploadImage(@Query("uid") String uid, @Body RequestBody image);
}
