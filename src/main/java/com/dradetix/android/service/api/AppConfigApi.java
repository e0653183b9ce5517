/*
 * Retrofit calls for app-wide data read from the server (version info, advert settings, home menu,
 * general config), plus a form post that binds a Bluetooth device with its name, MAC and position.
 * The four GETs return their beans directly, not wrapped in BaseResponse.
 */
package com.dradetix.android.service.api;

import com.dradetix.android.entity.AdvertConfigBean;
import com.dradetix.android.entity.AndroidVersionBean;
import com.dradetix.android.entity.AppConfigBean;
import com.dradetix.android.entity.home.HomeData;
import com.dradetix.android.entity.response.BaseResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 应用配置接口
 */
public interface AppConfigApi {

    @GET("app/version")
    Observable<AndroidVersionBean> getAndroidVersion();

    @GET("app/advert")
    Observable<AdvertConfigBean> getAdvertConfig();

    @GET("app/menu")
    Observable<HomeData> getHomeMenu();

    @GET("app/config")
    Observable<AppConfigBean> getAppConfig();

    /** 绑定蓝牙设备 */
    @FormUrlEncoded
    @POST("app/device/bind")
    Observable<BaseResponse> bindDevice(@Field("name") String name, @Field("mac") String mac, @Field("lon") float longitude, @Field("lat") float latitude);
}
