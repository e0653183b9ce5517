/*
 * Retrofit declarations of three OAuth2 token POSTs, each returned as an Observable: exchanging a
 * third-party uid and token, refreshing with a refresh token, and fetching a secure access token.
 */
package com.jaltalor.platform.http.api.user;

import com.jaltalor.net.http.ApiType;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthToken;
import com.jaltalor.platform.http.bean.auth.AccessToken;
import com.jaltalor.rxcore.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 描述：OAuth2 令牌接口类
 */
public interface OAuthApi {

    @ApiType
    @FormUrlEncoded
    @POST("oauth2/translate_access_token")
    Observable<OAuthToken> translateAccessToken(@Field("third_uid") String uid, @Field("third_token") String token);

    @ApiType
    @FormUrlEncoded
    @POST("oauth2/refresh_token")
    Observable<AccessToken> oauth2RefreshToken(@Field("refresh_token") String refreshToken);

    /**
     * Not form-encoded, since it sends no fields and Retrofit rejects a form-encoded method
     * without a field.
     */
    @ApiType
    @POST("oauth2/secure_access_token")
    Observable<AccessToken> oauth2SecureAccessToken();
}
