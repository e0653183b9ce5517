/*
 * Builds a form POST of the text and the config's app key, secret, SN and device id, and enqueues
 * it on a shared OkHttp client. The outcome is posted to the main thread through deliver. The
 * returned Closeable cancels the call. deliver checks for cancellation on the main thread, so a
 * closed request never reaches the listener. Otherwise the listener gets onSuccess with an entity
 * that reported success and has a result, or onFailure with a message.
 */
package com.jaltalor.platform.xiaoyaos.nlu2;

import android.os.Handler;
import android.os.Looper;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.xiaoyaos.CommonUtils;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The default understanding request: posts the text and credentials to the service the setting
 * {@code jaltalor_nlu_url} names, off the main thread, and answers on the main thread.
 */
public class AsyncNluRequest extends BaseNluRequest {
    /**
     * A single client is shared by all instances, so OkHttp pools connections and threads across
     * requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public Closeable requestNlu(RequestConfig config, String text, final ResultListener listener) {
        // The URL is read from a string resource on every request, and null text is sent as an
        // empty string.
        Request request = new Request.Builder()
                .url(AppContext.getApplication().getString(R.string.jaltalor_nlu_url))
                .post(new FormBody.Builder()
                        .add("text", text == null ? "" : text)
                        .add("app_key", String.valueOf(config.appKey))
                        .add("app_secret", String.valueOf(config.appSecret))
                        .add("sn", String.valueOf(config.sn))
                        .add("device_id", String.valueOf(config.deviceId))
                        .build())
                .build();
        final Call call = CLIENT.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // Network failures go through deliver, including the one OkHttp reports after a
                // cancel, and deliver drops them if the call was canceled.
                deliver(call, null, e.getMessage(), listener);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                NluEntity entity = CommonUtils.fromJson(body, NluEntity.class);
                // An unsuccessful HTTP status or a null entity reports only the status code, for
                // example "HTTP 500".
                if (!response.isSuccessful() || entity == null) {
                    deliver(call, null, "HTTP " + response.code(), listener);
                } else if (!entity.hasSuccess() || entity.getResult() == null) {
                    // The entity parsed but is not successful or has no result, so the server's
                    // own message is passed on.
                    deliver(call, null, entity.getMsg(), listener);
                } else {
                    deliver(call, entity, null, listener);
                }
            }
        });
        // Closing cancels the in-flight call, which also stops any pending delivery to the
        // listener.
        return new Closeable() {
            @Override
            public void close() {
                call.cancel();
            }
        };
    }

    private void deliver(final Call call, final NluEntity entity, final String error, final ResultListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // This is checked when the runnable runs, not when it was posted, so a close()
                // between the two still keeps the listener from being called.
                if (call.isCanceled()) return;
                if (entity != null) listener.onSuccess(entity);
                else listener.onFailure(error);
            }
        });
    }
}
