package com.dradetix.baseproject.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用户实现此接口用于改变请求和响应的result，具体业务逻辑请看使用处;
 */
public interface GlobalHttpHandler {

    Request onHttpRequestBefore(Interceptor.Chain chain, Request request);

    /**
     * Declared to throw IOException, so implementations may read or rebuild the response body.
     */
    Response onHttpResultResponse(String bodyString, Interceptor.Chain chain, Response response) throws IOException;
}
