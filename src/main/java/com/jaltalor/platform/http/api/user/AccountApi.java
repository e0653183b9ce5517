package com.jaltalor.platform.http.api.user;

import com.jaltalor.net.http.ApiType;
import com.jaltalor.platform.http.bean.api.user.oauth.LoginUrlResponse;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthAppConfig;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthLoginResult;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthMessage;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthToken;
import com.jaltalor.platform.http.bean.auth.exchange.ExchangeToken;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 描述：账号登录接口类
 */
public interface AccountApi {

    //账号密码登录（密码为 MD5）
    @ApiType
    @FormUrlEncoded
    @POST("account/login")
    Observable<OAuthLoginResult> loginByAccount(@Field("account") String account, @Field("password") String password);

    //验证码登录
    @ApiType
    @FormUrlEncoded
    @POST("account/login_by_code")
    Observable<OAuthLoginResult> loginByVerifyCode(@Field("phone") String phone, @Field("code") String code);

    //获取验证码
    @ApiType
    @GET("account/verify_code")
    Observable<OAuthMessage> getVerifyCode(@Query("phone") String phone);

    //登录凭证换取 access token
    @ApiType
    @FormUrlEncoded
    @POST("oauth2/translate_access_token")
    Observable<OAuthToken> translateAccessToken(@Field("third_uid") String uid, @Field("third_token") String token);

    //用户信息
    @ApiType
    @GET("profile/user_info")
    Observable<UserProfile> queryProfile(@Query("access_token") String accessToken);

    //一键登录参数
    @ApiType
    @GET("oauth2/quick_login_params")
    Observable<OAuthAppConfig> quickLoginParams();

    //H5 第三方登录页
    @ApiType
    @GET("oauth2/h5_login_url")
    Observable<LoginUrlResponse> loginByH5(@Query("redirect_uri") String redirectUri, @Query("login_types") String loginTypes);

    //第三方账号换取 access token
    @ApiType
    @FormUrlEncoded
    @POST("oauth2/exchange_access_token")
    Observable<ExchangeToken> exchangeAccessToken(@Field("key") String key, @Field("nonce") int nonce);
}
