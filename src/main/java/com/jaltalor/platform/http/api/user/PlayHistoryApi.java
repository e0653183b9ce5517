/*
 * Retrofit declarations for cloud play history: batch upload, paged fetch and batch delete, each
 * marked ApiType and returning an Observable.
 */
package com.jaltalor.platform.http.api.user;

import com.jaltalor.net.http.ApiType;
import com.jaltalor.platform.http.bean.api.user.BatchResult;
import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse;
import com.jaltalor.rxcore.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：云端播放历史接口类
 */
public interface PlayHistoryApi {

    /**
     * play_records is one string carrying the whole batch; access_token comes before third_uid
     * here.
     */
    @ApiType
    @FormUrlEncoded
    @POST("play_history/batch_upload")
    Observable<BatchResult> playHistoryBatchUpload(@Field("play_records") String playRecords, @Field("access_token") String accessToken, @Field("third_uid") String thirdUid);

    /**
     * page and count choose the slice; contains_paid asks for paid entries too.
     */
    @ApiType
    @GET("play_history/get_by_uid")
    Observable<PlayHistoryResponse> playHistoryGetByUid(@Query("third_uid") String thirdUid, @Query("access_token") String accessToken, @Query("contains_paid") boolean containsPaid, @Query("page") int page, @Query("count") int count);

    /**
     * The fields match the upload, but third_uid comes before access_token, so callers must pass
     * their arguments in this order.
     */
    @ApiType
    @FormUrlEncoded
    @POST("play_history/batch_delete")
    Observable<BatchResult> playHistoryBatchDelete(@Field("play_records") String playRecords, @Field("third_uid") String thirdUid, @Field("access_token") String accessToken);
}
