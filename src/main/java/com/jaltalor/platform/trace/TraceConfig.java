package com.jaltalor.platform.trace;

import java.util.Map;

import com.ximalaya.ting.android.xmtrace.c_2;

import okhttp3.OkHttpClient;

/**
 * Trace library config that supplies no values: null for strings, maps and the HTTP client, no-op
 * callbacks, true for both flags, and 0 for the numbers.
 */
public class TraceConfig implements c_2 {
    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return null;
    }

    @Override
    public Map<String, String> c() {
        return null;
    }

    @Override
    public Map<String, String> h() {
        return null;
    }

    @Override
    public void a(String traceKey, String traceContent, Map<String, Object> params) {

    }

    @Override
    public void a(String func, String objId, String comId) {

    }

    @Override
    public boolean d() {
        return true;
    }

    @Override
    public boolean e() {
        return true;
    }

    @Override
    public int f() {
        return 0;
    }

    @Override
    public long g() {
        return 0;
    }

    @Override
    public OkHttpClient a(String url) {
        return null;
    }
}
