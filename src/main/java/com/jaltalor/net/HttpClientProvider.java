/*
 * Builds and keeps one OkHttpClient, plus Retrofit builders on top of it, for a given Context.
 * getClient creates the client lazily through createClient(true). That call stacks the
 * request-header and cache interceptors, a 50 MiB disk cache in the app cache directory,
 * ParamsInterceptor, a body logger in debug mode and NetworkInterceptor as a network interceptor,
 * then lets an optional ClientConfigurator adjust the builder. newRequestBuilder pairs that client
 * with scalar and Gson converters. Because the client is built once and kept, setListener only
 * takes effect if it is called before the first getClient or newRequestBuilder.
 */
package com.jaltalor.net;

import android.content.Context;

import com.jaltalor.platform.util.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Client Manager
 */

public final class HttpClientProvider {

    /**
     * Null until the first getClient; after that, every Retrofit builder from this provider shares
     * it, and with it the same cache.
     */
    private OkHttpClient client;
    private Context context;
    private final boolean debug;

    private com.google.gson.Gson gson;
    public ClientConfigurator listener;

    public HttpClientProvider(Context context, boolean debug) {
        this.context = context;
        this.debug = debug;
    }

    private OkHttpClient createClient(final boolean cache) {
        OkHttpClient client;

        try {

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            //设置连接超时时间
            builder.readTimeout((long) 30, TimeUnit.SECONDS);
            builder.connectTimeout((long) 30, TimeUnit.SECONDS);
            builder.writeTimeout((long) 30, TimeUnit.SECONDS);

            // Application interceptors run in the order they are added. The header interceptor
            // therefore sets Cache-Control first, and CacheInterceptor, when offline, then
            // replaces that value.
            if (cache)
                builder.addInterceptor(new RequestHeaderInterceptor(context));
            //Response Interceptor (如果有 cache 才做 Cache 策略)
            if (cache) {
                builder.addInterceptor(new CacheInterceptor(context));
                final File baseDir = context.getCacheDir();
                final File cacheDir = new File(baseDir, "responses");
                // 50 * 1024 * 1024 = 52,428,800 bytes, the most the disk cache under the responses
                // directory holds before OkHttp evicts entries.
                builder.cache(new Cache(cacheDir, 50 * 1024 * 1024));
            }
            //App Interceptors
            for (Interceptor interceptor : appInterceptors()) {
                builder.addInterceptor(interceptor);
            }

            //Network Interceptors
            for (Interceptor interceptor : networkInterceptors()) {
                builder.addNetworkInterceptor(interceptor);
            }

            //log
            if (debug) {
                HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(logging);
            }

            // The configurator runs last, so it can override the timeouts and add interceptors
            // after all of the above.
            if (listener != null) {
                listener.configure(builder);
            }

            client = builder.build();

        } catch (Exception e) {

            // Any failure while building, such as one thrown from a configurator, is rethrown
            // unchecked. getClient then leaves client null, and the next call tries again.
            throw new RuntimeException(e);
        }

        return client;
    }

    public static List<Interceptor> appInterceptors() {

        List<Interceptor> result = new ArrayList<>();
        result.add(new ParamsInterceptor());

        return result;
    }

    public static List<Interceptor> networkInterceptors() {

        List<Interceptor> result = new ArrayList<>();
        result.add(new NetworkInterceptor());

        return result;
    }

    private com.google.gson.Gson createGson() {

        // Built once and reused. setLenient lets Gson accept JSON that is not strictly
        // well-formed, and serializeNulls writes null fields as null instead of leaving the key
        // out.
        if (gson == null) {

            final com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
            gsonBuilder.setLenient();
            gsonBuilder.serializeNulls();
            gson = gsonBuilder.create();
        }

        return gson;
    }

    /**
     * 用到 OkHttp 的统一加上缓存处理
     *
     * @return Retrofit.Builder
     */
    public Retrofit.Builder newRequestBuilder(String baseUrl) {

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(getClient());
        builder.baseUrl(baseUrl);
        // Converter factories are offered in the order they are added, after Retrofit's own
        // built-in ones; the JSON converter comes last so the more specific ones match first.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(createGson()));
        builder.addCallAdapterFactory(com.jaltalor.http.adapter.call.CallAdapterFactory.create());

        return builder;
    }

    public OkHttpClient getClient() {

        // The flag true means every client made here includes the request-header and cache
        // interceptors and the disk cache.
        if (client == null)
            client = createClient(true);

        return client;
    }

    public void setListener(ClientConfigurator listener) {

        this.listener = listener;
    }

    /**
     * (1)请求头加上 Accept: application/json;versions=1。
     * (2)有网络时加上 Cache-Control: public, max-age=60，没有网络时加上 Cache-Control: public, only-if-cached, max-stale=2419200。
     */
    private static class RequestHeaderInterceptor implements Interceptor {

        private Context context;

        RequestHeaderInterceptor(Context context) {

            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            Request request = chain.request();
            Request.Builder builder = request.newBuilder();
            builder.addHeader("Accept", "application/json;versions=1");

            // Online, a cached response up to 60 seconds old may be used. Offline, the header asks
            // for only-if-cached with max-stale 60*60*24*28 = 2,419,200 seconds (28 days), but in
            // createClient CacheInterceptor runs next and replaces it.
            if (NetworkUtils.isConnected(context))
                builder.addHeader("Cache-Control", "public, max-age=" + 60);
            else
                builder.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 60 * 60 * 24 * 28);
            request = builder.build();

            return chain.proceed(request);
        }
    }

    /**
     * ·Response Interceptor (如果有 cache 才做 Cache 策略)
     * (1)没有网络的话，请求的 CacheControl 为 maxAge = 0、maxStale = 365天。
     * (2)响应去掉 Pragma 头。
     * (3)有网络的话，响应的 Cache-Control 为 max-age=0。
     * (4)没有网络的话，响应的 Cache-Control 为 only-if-cached, max-stale=2419200。
     */
    private static class CacheInterceptor implements Interceptor {

        private Context context;

        CacheInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {

            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            cacheBuilder.maxAge(0, TimeUnit.SECONDS);
            cacheBuilder.maxStale(365, TimeUnit.DAYS);
            CacheControl cacheControl = cacheBuilder.build();

            Request request = chain.request();
            // Offline, the request's Cache-Control becomes max-age=0 with max-stale of 365 days
            // (31,536,000 seconds), replacing any earlier value, so a stored response up to a year
            // stale is accepted.
            if (!NetworkUtils.isConnected(context))
                request = request.newBuilder().cacheControl(cacheControl).build();
            Response response = chain.proceed(request);
            if (NetworkUtils.isConnected(context)) {
                int maxAge = 0;
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public ," + "max-age=" + maxAge)
                        .build();
            } else {
                int maxStale = 60 * 60 * 24 * 28; // 缓存保证四周
                response = response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .build();
            }

            return response;
        }
    }
}
