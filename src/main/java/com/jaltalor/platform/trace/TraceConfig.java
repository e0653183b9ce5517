/*
 * Supplies the environment that TraceReporter.reportEvent hands to the trace library's config
 * builder: tracing is enabled and debug is reported on. AB values, extra params, headers and the
 * HTTP client are null, and uid and batch threshold are zero.
 */
package com.jaltalor.platform.trace;

import java.util.Map;

import com.ximalaya.ting.android.xmtrace.TraceEnvironment;

import okhttp3.OkHttpClient;

public class TraceConfig implements TraceEnvironment {
    @Override
    public String getClientAb() {
        return null;
    }

    @Override
    public String getServerAb() {
        return null;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * Both callbacks, sendTrace and reportEvent, ignore their arguments and do nothing.
     */
    @Override
    public void sendTrace(String traceKey, String traceContent, Map<String, Object> params) {

    }

    @Override
    public void reportEvent(String eventType, String serviceId, String eventJson) {

    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public int getBatchThreshold() {
        return 0;
    }

    @Override
    public long getUid() {
        return 0;
    }

    @Override
    public OkHttpClient getHttpClient(String url) {
        return null;
    }
}
