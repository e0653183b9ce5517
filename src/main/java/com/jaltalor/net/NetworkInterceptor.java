package com.jaltalor.net;

import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends the SDK's credentials (AppConfig's app key and SN) as headers on each request that goes to the
 * network. AppConfig's check runs here: with no app key or SN set, the request fails with its SdkException.
 */
public class NetworkInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // AppConfig is read on every request, so credentials set after the client was built still
        // go out.
        AppConfig config = AppConfig.getInstance(AppContext.getApplication());
        // header() replaces any app_key or sn the request already carries instead of adding a
        // second one.
        return chain.proceed(chain.request().newBuilder()
                .header("app_key", config.getAppKey())
                .header("sn", config.getSn())
                .build());
    }
}
