/*
 * Host-supplied settings and hooks for tracing: enabled and debug flags, A/B strings, extra params
 * and headers, user id, batch threshold, a per-URL OkHttp client, and sinks for events and traces.
 */
package com.ximalaya.ting.android.xmtrace;

import java.util.Map;

import okhttp3.OkHttpClient;

public interface TraceEnvironment {

    boolean isEnabled();

    boolean isDebug();

    String getClientAb();

    String getServerAb();

    Map<String, String> getExtraParams();

    Map<String, String> getHeaders();

    long getUid();

    int getBatchThreshold();

    OkHttpClient getHttpClient(String url);

    void reportEvent(String eventType, String serviceId, String eventJson);

    void sendTrace(String traceType, String traceMsg, Map<String, Object> extraParams);
}
