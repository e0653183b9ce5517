/*
 * Static helpers used by the dispatcher. They cover lenient number parsing, reflective
 * construction and Gson decoding that return a fallback instead of throwing, query-style joining
 * of a string map, and a null-safe emptiness test for collections.
 */
package com.jaltalor.platform.xiaoyaos;

import android.util.Log;

import com.jaltalor.platform.xiaoyaos.log.LogUtil;
import com.google.gson.Gson;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.Map;

public class CommonUtils {
    /**
     * Returns defaultValue for null or for any string Long.valueOf rejects, such as "12x" or a
     * value beyond the long range.
     */
    public static long parseLong(String value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.valueOf(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Requires a public no-argument constructor; any failure, including a null class, is logged
     * and yields null. The cast to T is unchecked, so a wrong type only fails where the caller
     * uses the result.
     */
    public static <T> T createInstance(Class<?> clz) {
        Log.v("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clz);
        try {
            Constructor ctor = clz.getConstructor();
            ctor.setAccessible(true);
            return (T) ctor.newInstance();
        } catch (Exception e) {
            Log.w("JaltalorPlatformTAG", "ClassUtil createFromClass() " + clz, e);
            return null;
        }
    }

    /**
     * Builds a new Gson on every call; any parse or mapping exception is logged and null is
     * returned.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        T result;
        try {
            result = new Gson().fromJson(json, type);
        } catch (Exception e) {
            LogUtil.logDebug("GsonHelper", "", e);
            result = null;
        }
        return result;
    }

    /**
     * Produces "a=1&b=2" for entries a→1 and b→2, in the map's key iteration order. Neither keys
     * nor values are encoded, a null value becomes "null", and an empty map gives "".
     */
    public static String joinParams(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            builder.append(key);
            builder.append("=");
            builder.append(params.get(key));
            builder.append("&");
        }
        // drop the trailing separator, if any
        if (builder.length() > 0) {
            builder.setLength(builder.length() - 1);
        }
        return builder.toString();
    }

    public static boolean isEmpty(Collection list) {
        return list == null || list.isEmpty();
    }
}
