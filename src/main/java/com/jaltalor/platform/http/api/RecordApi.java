/*
 * Reports navigation, card and banner clicks and uploads batched track records, each as a
 * form-encoded POST returning an Observable of the server's reply. The three click reports use
 * relative paths, so they land under the bare ximalayaos-api root that ApiFactory passes for this
 * interface, while the batch upload names a full openapi-jaltalor URL and ignores that base.
 */
package com.jaltalor.platform.http.api;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import com.jaltalor.platform.http.bean.BaseResponse;
import com.jaltalor.platform.http.bean.api.user.BatchResult;
import com.jaltalor.rxcore.Observable;

/**
 * 描述：数据上报
 */
public interface RecordApi {
    
    /**
     * resourceType is the only int field and the rest are strings; a null string argument leaves
     * that field out of the form body entirely.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST("api/app/recordNavigationClick")
    Observable<BaseResponse> recordNavigationClick(@Field("channelId") String channelId, @Field("navigationId") String navigationId, @Field("navigationTitle") String navigationTitle, @Field("resourceType") int resourceType, @Field("resourceId") String resourceId, @Field("resourceName") String resourceName, @Field("xmlyUserId") String xmlyUserId);
    
    /**
     * Same shape as the navigation report, with cardId and cardTitle in place of the navigation
     * pair, plus cardDataId and cardDataTitle fields.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST("api/app/recordCardClick")
    Observable<BaseResponse> recordCardClick(@Field("channelId") String channelId, @Field("cardId") String cardId, @Field("cardTitle") String cardTitle, @Field("resourceType") int resourceType, @Field("resourceId") String resourceId, @Field("resourceName") String resourceName, @Field("xmlyUserId") String xmlyUserId, @Field("cardDataId") String cardDataId, @Field("cardDataTitle") String cardDataTitle);
    
    /**
     * Banner variant of the navigation report, sending bannerId and bannerTitle where that one
     * sends navigationId and navigationTitle.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST("api/app/recordBannerClick")
    Observable<BaseResponse> recordBannerClick(@Field("channelId") String channelId, @Field("bannerId") String bannerId, @Field("bannerTitle") String bannerTitle, @Field("resourceType") int resourceType, @Field("resourceId") String resourceId, @Field("resourceName") String resourceName, @Field("xmlyUserId") String xmlyUserId);
    
    /**
     * track_records is a single String, so the caller must serialize the whole batch into one
     * value before calling; the response is parsed as BatchResult rather than BaseResponse.
     */
    @ApiType
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @FormUrlEncoded
    @POST("https://api.ximalaya.com/ximalayaos-api/openapi-jaltalor/openapi-collector-app/track_batch_records")
    Observable<BatchResult> trackBatchRecords(@Field("track_records") String trackRecords, @Field("access_token") String access_token, @Field("third_uid") String third_uid);
}
