/*
 * Opens an HTTP GET as an InputStream for a StreamFetcher caller. open sends the request with the
 * given headers, rejects non-2xx replies, and hands the body stream and its length to a
 * StreamWrapper; the wrapped stream is returned and kept. close releases both the wrapped stream
 * and the response body. Because both are held in fields, each instance tracks one open at a time,
 * and each open should be followed by close.
 */
package com.jaltalor.net.stream;

import com.jaltalor.http.net.DefaultClientProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpStreamFetcher implements StreamFetcher {

    /**
     * Created on the first create call and shared by every fetcher that create returns.
     */
    private static OkHttpClient sharedClient;

    private final OkHttpClient client;
    private final StreamWrapper wrapper;
    private InputStream stream;
    private ResponseBody responseBody;

    HttpStreamFetcher(OkHttpClient client, StreamWrapper wrapper) {
        this.client = client;
        this.wrapper = wrapper;
    }

    public static HttpStreamFetcher create(final StreamWrapper wrapper) {
        if (sharedClient == null) {
            final DefaultClientProvider builder = new DefaultClientProvider();
            sharedClient = builder.getClient();
        }
        return new HttpStreamFetcher(sharedClient, wrapper);
    }

    @Override
    public InputStream open(Map<String, String> headers, String url) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        Request request = builder.build();
        Response response = client.newCall(request).execute();
        // Stored before the status check so that close can still release the body after open
        // throws.
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }

        // OkHttp reports -1 when the length is unknown, and that value is passed to the wrapper
        // unchanged.
        long contentLength = responseBody.contentLength();
        InputStream stream = responseBody.byteStream();

        this.stream = wrapper.wrapper(stream, contentLength);
        return this.stream;
    }

    @Override
    public void close() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignored
            }
        }
        if (responseBody != null) {
            responseBody.close();
        }
    }

    public interface StreamWrapper {

        InputStream wrapper(InputStream source, long contentLength);
    }

}
