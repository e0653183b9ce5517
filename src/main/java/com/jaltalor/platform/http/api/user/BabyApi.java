package com.jaltalor.platform.http.api.user;

import com.jaltalor.platform.http.bean.user.BabyInfoResponse;
import com.jaltalor.rxcore.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 描述：宝贝信息接口类
 */
public interface BabyApi {

    @GET("api/app/getBabyInfo")
    Observable<BabyInfoResponse> getBabyInfo(@Query("uid") String uid);
}
