package com.jaltalor.platform.http.api.service;

import com.jaltalor.net.http.ApiType;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import com.jaltalor.net.ParamsInterceptor.ParamsInfo;
import com.jaltalor.platform.http.bean.api.content.track.PaidAlbumsResponse;
import com.jaltalor.platform.http.bean.api.content.track.PaidTracksResponse.PaidTracksPage;
import com.jaltalor.platform.http.bean.api.content.track.PlayUrlInfo;
import com.jaltalor.platform.http.bean.membership.MembershipResponse;
import com.jaltalor.platform.http.bean.membership.PurchaseStatus;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.rxcore.Observable;

import java.util.List;

/**
 * 描述：付费内容数据
 */
public interface OpenPayApi {
    
    
    /**
     * 批量获取付费专辑
     */
    @ApiType
    @GET(value = "open_pay/batch_get_paid_albums")
    Observable<List<AlbumDetail>> openPayBatchGetPaidAlbums(@Query(value = "ids") String ids);
    
    /**
     * 获取标签下的付费专辑列表（带分页）
     */
    @ApiType
    @GET(value = "open_pay/paid_albums_by_tag")
    Observable<PaidAlbumsResponse> openPayPaidAlbumsByTag(@Query(value = "tag_name") String tag_name, @Query(value = "page") int page, @Query(value = "count") int count);
    
    /**
     * 批量获取付费声音
     */
    @ApiType
    @GET(value = "open_pay/batch_get_paid_tracks")
    Observable<List<Track>> openPayBatchGetPaidTracks(@Query(value = "ids") String ids);
    
    /**
     * 获取用户已购买的专辑列表
     */
    @ApiType
    @GET(value = "open_pay/get_bought_albums")
    Observable<List<AlbumDetail>> openPayGetBoughtAlbums(@Query(value = "access_token") String access_token, @Query(value = "third_uid") String third_uid);
    
    /**
     * 获取付费专辑的声音列表
     */
    @ApiType
    @GET(value = "open_pay/browse_paid_album_tracks_v2")
    Observable<PaidTracksPage> albumsIdTracks(@Query(value = "album_id") String album_id, @Query(value = "sort") String sort, @Query(value = "contains_track_rich_intro") boolean contains_track_rich_intro, @Query(value = "page") int page, @Query(value = "count") int count, @Query(value = "access_token") String access_token);
    
    /**
     * 批量获取用户已购买声音的播放信息
     */
    @ApiType
    @GET(value = "open_pay/batch_get_play_info")
    Observable<List<PlayUrlInfo>> openPayBatchGetPlayInfo(@Query(value = "track_ids") String track_ids, @Query(value = "access_token") String access_token, @Query(value = "third_uid") String third_uid);
    
    /**
     * 获取用户已购买声音的播放信息
     */
    @ApiType
    @GET(value = "open_pay/get_play_info")
    Observable<PlayUrlInfo> openPayGetPlayInfo(@Query(value = "track_id") String track_id, @Query(value = "access_token") String access_token, @Query(value = "third_uid") String third_uid, @Query(value = "should_consider_vip") boolean should_consider_vip);
    
    /**
     * Nested interface created separately through ApiFactory.getPaymentApi; it shares OpenPayApi's
     * openapi-jaltalor base.
     */
    interface PaymentApi {
        /**
         * 获取支持H5充值方式的收银台
         */
        @ApiType
        @FormUrlEncoded
        @Headers("ParamsInterceptor:ParamsInfo")
        @POST("open_pay/v2/prepare_order")
        Observable<ParamsInfo> payByH5(@Header("Cookie") String cookie, @Field("access_account_type") int access_account_type, @Field("access_token") String access_token, @Field("third_uid") String third_uid, @Field("third_token") String third_token, @Field("distribute_item_type") int distribute_item_type, @Field("pay_content") String pay_content, @Field("return_url") String return_url, @Field("return_error_url") String return_error_url, @Field("hide_vip_guide") boolean hide_vip_guide);
        
        /**
         * 获取专辑的购买状态信息
         */
        @ApiType
        @GET(value = "open_pay/album_bought_status")
        Observable<PurchaseStatus[]> openPayAlbumBoughtStatus(@Query(value = "ids") String ids, @Query(value = "access_token") String access_token, @Query(value = "third_uid") String third_uid);
        
        /**
         * 获取声音的购买状态信息
         */
        @ApiType
        @GET(value = "open_pay/track_bought_status")
        Observable<PurchaseStatus[]> openPayTracksBoughtStatus(@Query(value = "ids") String ids, @Query(value = "access_token") String access_token, @Query(value = "third_uid") String third_uid);
        
        /**
         * 获取VIP信息
         */
        @GET(value = "https://api.ximalaya.com/ximalayaos-api/api/xm/membership/list")
        Observable<MembershipResponse> getVipInfoList();
    }
}
