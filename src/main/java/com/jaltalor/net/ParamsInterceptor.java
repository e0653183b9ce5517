/*
 * Short-circuits any request whose ParamsInterceptor header equals ParamsInfo: instead of calling
 * the network, it returns a local 200 OK response whose JSON body describes the request. All other
 * requests pass through unchanged.
 */
package com.jaltalor.net;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 把请求参数收集起来。
 */
public class ParamsInterceptor implements Interceptor {

    public static class ParamsInfo {

        @SerializedName("url")
        public String url;
        @SerializedName("params")
        public String params;
        @SerializedName("cookie")
        public String cookie;
        @SerializedName("isGET")
        public boolean isGET = true;

    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        String header = request.header("ParamsInterceptor");
        if (!"ParamsInfo".equals(header)) {

            return chain.proceed(request);
        }

        // A plain Gson omits null fields. A POST to u with body a=1 and no Cookie yields
        // {"url":"u","params":"a=1","isGET":false}, and a GET without a cookie yields only url and
        // isGET.
        final Gson gson = new Gson();
        ParamsInfo info = new ParamsInfo();
        info.isGET = "GET".equals(request.method());
        // For GET the full URL text, which already carries any query string, is recorded as is.
        if (info.isGET) info.url = request.url().toString();
        else {

            info.url = request.url().toString();
            okio.Buffer requestBuffer = new okio.Buffer();
            // A non-GET request without a body records no params; a body is read fully into memory.
            if (request.body() != null) {
                request.body().writeTo(requestBuffer);
                // The body bytes are decoded as UTF-8 whatever charset the request declares.
                info.params = requestBuffer.readUtf8();
            }
        }

        info.cookie = request.header("Cookie");
        String json = gson.toJson(info);
        // The synthetic response names the original request, and chain.proceed is never called for
        // it.
        Response response = new Response.Builder()
                .code(200)
                .body(ResponseBody.create(MediaType.parse("application/json; charset=UTF-8"), json))
                .message("OK")
                .protocol(Protocol.HTTP_1_1)
                .request(request)
                .build();

        return response;
    }
}
