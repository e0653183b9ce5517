/*
 * Wraps one lazily built Gson, configured with a GsonTypeAdapter factory, in JSON conversion
 * helpers that return null and log a warning instead of throwing. Warning messages include the
 * input JSON cut to 100 characters.
 */
package com.jaltalor.platform.player.audio.state;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 谷歌JSON解析器
 */

public class GsonHelper {
    private static Gson gson;

    public static Gson getGson() {
        // Built on first use and then reused by every helper below.
        if (gson != null) return gson;

        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapterFactory(new GsonTypeAdapter());
        return gson = builder.create();
    }

    /**
     * 超过100 截取
     */
    private static Object truncateForLog(String json) {
        // Strings under 100 characters are logged whole; a 250-character string is cut to its
        // first 100.
        return json == null ? "json is Null!!!" :
                json.length() < 100 ? json : json.substring(0, Math.min(json.length(), 100));
    }

    public static <T> T fromJson(String json, Class<T> clz) {
        try {
            return getGson().fromJson(json, clz);
        } catch (Exception e) {
            Logger.warn("GsonHelper", "fromJson()", truncateForLog(json), clz, e.getMessage());
        }
        return null;
    }

    public static String toJson(Object o) {
        try {
            return getGson().toJson(o);
        } catch (Exception e) {
            Logger.warn("GsonHelper", "toJson()", o, e.getMessage());
        }
        return null;
    }

    /**
     * The input must be a top-level JSON array, and each element is converted on its own with clz
     * and added in order. An empty array gives an empty list. Invalid JSON or a root that is not
     * an array makes parse or getAsJsonArray throw, and the method returns null.
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clz) {
        try {
            List<T> list = new ArrayList<>();
            JsonElement jsonTree = null;
            jsonTree = new JsonParser().parse(json);

            for (JsonElement k : jsonTree.getAsJsonArray()) {
                T bean = getGson().fromJson(k, clz);
                list.add(bean);
            }
            return list;
        } catch (Exception e) {
            Logger.warn("GsonHelper", "fromJsonArray()", truncateForLog(json), clz, e.getMessage());
        }
        return null;
    }
}
