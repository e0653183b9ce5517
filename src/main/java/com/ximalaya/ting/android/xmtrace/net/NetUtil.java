/*
 * Sends the tracing module's HTTP traffic through OkHttp. postData uploads a gzip-compressed
 * payload and reports the outcome and the server's pacing headers to the TraceUploadManager
 * singleton; sendJsonQuietly fires a JSON post and drops the answer; downloadBytes and postJson
 * fetch a body with at most two attempts. Each call starts from the client the TraceEnvironment
 * offers for the URL, or a fresh one, and copies it with its own timeouts through newBuilder, so
 * the offered client keeps its settings. Extra headers from the environment go on every request
 * except the quiet one, and GzipRequestInterceptor is added only on the upload path.
 */
package com.ximalaya.ting.android.xmtrace.net;

import android.text.TextUtils;

import com.ximalaya.ting.android.clock.TraceClock;
import com.ximalaya.ting.android.xmtrace.TraceEnvironment;
import com.ximalaya.ting.android.xmtrace.TraceUploadManager;
import com.ximalaya.ting.android.xmtrace.exception.NotModifiedException;
import com.ximalaya.ting.android.xmtrace.exception.ServiceUnavailableException;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 做HTTP请求
 */
public class NetUtil {

    /**
     * 发送POST请求。
     *
     * @param data 字节数组
     * @param url  url
     */
    public static String postData(byte[] data, String url, TraceEnvironment callBack) throws IOException {
        // These early returns come before the try block, so they record neither success nor
        // failure in the upload manager.
        if (!TraceUploadManager.getInstance().isUploadEnabled()) {
            return null;
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String result = null;
        boolean serverFailed = true;
        Response response = null;
        try {
            OkHttpClient client = null;
            Map<String, String> headers = null;
            if (callBack != null) {
                client = callBack.getHttpClient(url);
                headers = callBack.getHeaders();
            }
            // Both branches set 30-second connect and read timeouts and add the gzip interceptor,
            // so the payload always goes out compressed.
            OkHttpClient.Builder clientBuilder = client == null ? new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).addInterceptor(new GzipRequestInterceptor()) :
                    client.newBuilder().addInterceptor(new GzipRequestInterceptor()).connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
            OkHttpClient okHttpClient = clientBuilder.build();

            final MediaType mediaType = MediaType.parse("text/json;charset=utf-8");
            RequestBody dataWrapper = RequestBody.create(mediaType, data);
            Request.Builder builder = new Request.Builder().url(url).addHeader("Content-Type", "text/json;charset=utf-8").post(dataWrapper);
            if (headers != null && headers.size() > 0) {
                for (final Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                    builder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                }
            }
            response = okHttpClient.newCall(builder.build()).execute();
            // The DNS change header is checked before the status, so it is passed on even for a
            // failed response.
            String dnsChange = response.header(TraceUploadManager.DNS_CHANGE_HEADER);
            if (!TextUtils.isEmpty(dnsChange)) {
                TraceUploadManager.getInstance().onDnsChanged(dnsChange);
            }
            if (response.isSuccessful()) {
                //根据服务器的返回码，判断是否上传成功
                result = response.body().string();
                //上传成功
                serverFailed = false;
                // 记录上传成功
                TraceUploadManager.getInstance().onUploadSuccess(TraceClock.currentTimeMillis());
                String nextDelay = response.header("xlog.nextDelay");
                String upNum = response.header("xlog.upNum");
                // Missing pacing headers default to "0". Both parses share one try: if nextDelay
                // is "abc", delay and upNumber both stay 0; if nextDelay is "30" and upNum is "x",
                // delay becomes 30 and upNumber stays 0.
                if (nextDelay == null) {
                    nextDelay = "0";
                }
                int delay = 0;
                int upNumber = 0;
                try {
                    delay = Integer.parseInt(nextDelay);
                    if (upNum == null) {
                        upNum = "0";
                    }
                    upNumber = Integer.parseInt(upNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These setters run only for a 2xx response; otherwise the earlier pacing values
                // stay in effect.
                TraceUploadManager.getInstance().setNextDelay(delay);
                TraceUploadManager.getInstance().setUploadNum(upNumber);
            }

        } catch (EOFException eof) {
            // EOFException is an IOException, so it must be caught first. Here it is only logged:
            // postData returns null and the finally block records a failure.
            LogUtil.logDebug("NetUtil", "连接网络失败，正在重试 " + eof.getMessage());
        } catch (IOException e) {
            // 服务器返回5xx时只记录日志，其它I/O异常向上抛出
            if (response != null && response.code() >= 500 && response.code() <= 599) {
                String errorMessage = "Service Unavailable " + e.getMessage();
                LogUtil.logDebug("NetUtil", errorMessage);
            } else {
                throw e;
            }
        } catch (Exception e) {
            // Any other exception is swallowed, giving null and a recorded failure.
            e.printStackTrace();
        } finally {
            // serverFailed is cleared only on a 2xx response. A non-2xx status, a swallowed
            // exception or a rethrown IOException all record a failure, the last one before the
            // exception leaves the method.
            if (serverFailed) {
                // 服务器异常
                TraceUploadManager.getInstance().onUploadFailure(TraceClock.currentTimeMillis());
            }
        }
        return result;
    }

    /**
     * 发送JSON 格式的 POST 请求，并忽略返回结果
     *
     * @param url      url
     * @param jsonData JSON 格式的字符串
     */
    public static void sendJsonQuietly(String url, String jsonData, TraceEnvironment callBack) throws IOException {
        try {
            OkHttpClient client = null;
            if (callBack != null) {
                client = callBack.getHttpClient(url);
            }
            // Uses 15-second timeouts and adds neither environment headers nor the gzip
            // interceptor.
            OkHttpClient.Builder clientBuilder = client == null ? new OkHttpClient.Builder().connectTimeout(15 * 1000, TimeUnit.MILLISECONDS).readTimeout(15 * 1000, TimeUnit.MILLISECONDS) :
                    client.newBuilder().connectTimeout(15 * 1000, TimeUnit.MILLISECONDS).readTimeout(15 * 1000, TimeUnit.MILLISECONDS);
            OkHttpClient okHttpClient = clientBuilder.build();
            final MediaType mediaType = MediaType.parse("application/json");
            RequestBody dataWrapper = RequestBody.create(mediaType, jsonData);
            // The response is closed at once, releasing the connection without reading the body.
            okHttpClient.newCall(new Request.Builder().url(url).addHeader("Content-Type", "text/json;charset=utf-8").post(dataWrapper).build()).execute().close();
        } catch (IOException e) {
            // 忽略网络异常
        } catch (Exception e) {
            // Network errors and any other exception are absorbed, so callers never learn whether
            // the post arrived.
            e.printStackTrace();
        }
    }

    /**
     * 发送HTTP GET 请求，并将结果以字节数组形式返回
     *
     * @param urlStr 请求url
     * @return 返回的二进制byte[].
     * @throws NotModifiedException        服务器没有更新的配置文件
     * @throws ServiceUnavailableException 服务端返回5xx
     */
    public static byte[] downloadBytes(String urlStr, TraceEnvironment callBack) throws NotModifiedException, ServiceUnavailableException, IOException {
        // A 304 throws NotModifiedException at once. Any other non-200 status becomes an
        // EOFException that is logged and retried, so two failing statuses such as 500 then 503
        // end with count 2 and a null result. Other IOExceptions stop the loop at once.
        int max_count_of_requests = 2;
        // 重试次数
        int count = 0;
        byte[] b = null;
        InputStream inputStream = null;
        boolean success = false;
        Response response = null;
        OkHttpClient client = null;
        Map<String, String> headers = null;
        do {
            // 最多请求两次
            if (count >= max_count_of_requests || success) {
                break;
            }
            try {
                if (callBack != null) {
                    // With an environment the client is fetched again on each attempt. Without
                    // one, client keeps the instance built in the previous attempt and is copied
                    // again.
                    client = callBack.getHttpClient(urlStr);
                    headers = callBack.getHeaders();
                }
                OkHttpClient.Builder clientBuilder = client == null ? new OkHttpClient.Builder() : client.newBuilder();

                client = clientBuilder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS).readTimeout(30 * 1000, TimeUnit.MILLISECONDS).build();
                Request.Builder builder = new Request.Builder().url(urlStr).get();
                if (headers != null && headers.size() > 0) {
                    for (final Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                        builder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                }
                response = client.newCall(builder.build()).execute();
                if (response.code() == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    // 服务器没有更新的配置文件，不需要下载
                    throw new NotModifiedException("服务器没有更新的配置文件，不需要下载");
                }

                if (response.code() == HttpURLConnection.HTTP_OK && response.isSuccessful()) {
                    inputStream = response.body().byteStream();
                    b = readStream(inputStream);
                    inputStream.close();
                    success = true;
                } else {
                    // 服务端异常，重试
                    throw new EOFException();
                }
            } catch (EOFException eof) {
                LogUtil.logDebug("NetUtil", "连接网络失败，正在重试 " + eof.getMessage());
                count++;
            } catch (NotModifiedException notModified) {
                // Rethrown unchanged, so NotModifiedException reaches the caller without counting
                // as a retry.
                throw notModified;
            } catch (IOException e) {
                // response keeps its value across attempts. If the first attempt got a 503 and the
                // second fails inside execute, that earlier 503 produces a
                // ServiceUnavailableException carrying its Retry-After header.
                if (response != null && response.code() >= 500 && response.code() <= 599) {
                    throw new ServiceUnavailableException("Service Unavailable", response.header("Retry-After"));
                }
                throw e;
            } finally {
                // Closes the stream if readStream threw; after a success it has already been
                // closed once.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (true);

        // Reached either after a successful download, with b set, or after two counted failures,
        // which are logged and give null.
        if (count >= max_count_of_requests) {
            LogUtil.logVerbose("NetUtil", "连接服务器失败，请求重试次数： " + count);
        }
        return b;
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1 and returns all bytes; the caller
     * closes the stream.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len = 0;
        while ((len = inStream.read(buffer, 0, buffer.length)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.flush();
        return outStream.toByteArray();
    }

    /**
     * 发送POST请求。
     *
     * @param url  url
     * @param data JSON 格式的字符串
     */
    public static String postJson(String url, String data, TraceEnvironment callBack) throws ServiceUnavailableException, IOException {
        byte[] bytes = null;
        InputStream inputStream = null;
        int request_count = 0;
        int max_count_of_requests = 2;
        boolean success = false;
        Response response = null;
        OkHttpClient client = null;
        Map<String, String> headers = null;
        do {
            // 最多试两次
            if (request_count >= max_count_of_requests || success) {
                break;
            }
            try {
                if (callBack != null) {
                    client = callBack.getHttpClient(url);
                    headers = callBack.getHeaders();
                }
                OkHttpClient.Builder clientBuilder = client == null ? new OkHttpClient.Builder() :
                        client.newBuilder();
                // Uses 20-second timeouts; as in downloadBytes, the built client replaces client
                // for the next attempt.
                client = clientBuilder.connectTimeout(20, TimeUnit.SECONDS).readTimeout(20,
                        TimeUnit.SECONDS).build();
                Request.Builder builder = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), data));
                if (headers != null && headers.size() > 0) {
                    for (final Map.Entry<String, String> stringStringEntry : headers.entrySet()) {
                        builder.addHeader(stringStringEntry.getKey(), stringStringEntry.getValue());
                    }
                }
                response = client.newCall(builder.build()).execute();
                // Only status 200 counts: the first 200 returns the body decoded as UTF-8 from
                // inside the loop. Any other status, 304 and 5xx included, becomes an EOFException
                // and a retry, and after two such attempts the method returns null.
                if (response.code() == HttpURLConnection.HTTP_OK && response.isSuccessful()) {
                    inputStream = response.body().byteStream();
                    bytes = readStream(inputStream);
                    inputStream.close();
                    return new String(bytes, "utf-8");
                } else {
                    // 服务端异常，重试
                    throw new EOFException();
                }
            } catch (EOFException eof) {
                LogUtil.logDebug("NetUtil", "连接网络失败，正在重试 " + eof.getMessage());
                request_count++;
            } catch (IOException e) {
                // As in downloadBytes, this checks the last response kept across attempts, which
                // may come from an earlier try.
                if (response != null && response.code() >= 500 && response.code() <= 599) {
                    throw new ServiceUnavailableException("Service Unavailable", response.header("Retry-After"));
                }
                throw e;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } while (true);

        if (request_count >= max_count_of_requests) {
            LogUtil.logVerbose("NetUtil", "连接服务器失败，请求重试次数： " + request_count);
        }
        return null;
    }

    /**
     * 对请求体进行 GZIP 压缩的拦截器
     */
    static class GzipRequestInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Requests with no body, or with a Content-Encoding already set, pass through
            // untouched, so a body is never compressed twice.
            if (originalRequest.body() == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest);
            }

            // header replaces any existing value; the method and URL stay and only the body is
            // swapped.
            Request compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method(), gzipBody(originalRequest.body()))
                    .build();
            return chain.proceed(compressedRequest);
        }

        private RequestBody gzipBody(final RequestBody body) {
            return new RequestBody() {
                @Override
                public MediaType contentType() {
                    return body.contentType();
                }

                @Override
                public long contentLength() {
                    // A length of -1 makes OkHttp send the body with chunked transfer encoding.
                    return -1; // We don't know the compressed length in advance!
                }

                @Override
                public void writeTo(BufferedSink sink) throws IOException {
                    // Closing the gzip sink flushes the deflater and writes the gzip trailer;
                    // without it the server would receive a truncated stream.
                    BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                    body.writeTo(gzipSink);
                    gzipSink.close();
                }
            };
        }
    }
}
