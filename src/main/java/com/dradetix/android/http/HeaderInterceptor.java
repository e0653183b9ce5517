/*
 * Adds common headers to each outgoing request through the GlobalHttpHandler hook:
 * onHttpRequestBefore rebuilds the request with accept, client, device id and user token headers,
 * while onHttpResultResponse passes responses back unchanged.
 */
package com.dradetix.android.http;

import android.content.Context;
import android.text.TextUtils;

import com.dradetix.android.common.DeviceUtils;
import com.dradetix.baseproject.http.GlobalHttpHandler;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 服务请求拦截器
 */
public class HeaderInterceptor implements GlobalHttpHandler {

    private Context context;
    private Gson gson;

    public HeaderInterceptor(Context context) {
        this.context = context;
        gson = new Gson();
    }

    @Override
    public Response onHttpResultResponse(String blockName, Interceptor.Chain chain, Response originalResponse) throws IOException {
        return originalResponse;
    }

    @Override
    public Request onHttpRequestBefore(Interceptor.Chain chain, Request request) {

        // The token is read through the user repository on every request; an empty or null token
        // is sent as the literal "token", so the header always has a value.
        String token = ServiceFactory.getUserApi().getToken();
        if(TextUtils.isEmpty(token))token = "token";
        // header() replaces any existing value for the same name instead of adding a second one.
        Request compressedRequest = chain.request()
                        .newBuilder()
                        .header("Accept", "application/json")
                        .header("client", "android")
                        .header("deviceId", DeviceUtils.getDeviceId())
                        .header("User-token",token)//授权 服务端需要解析
                        .build();

        return compressedRequest;
    }

}
