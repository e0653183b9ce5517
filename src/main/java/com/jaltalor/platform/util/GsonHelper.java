/*
 * Lazily builds one shared Gson with custom Bundle adapters and wraps parsing and serializing so
 * that failures are logged and return null. A Bundle is encoded as a flat JSON object in which
 * each key "k" may have a companion string "__DTYPE__k" naming int, long or boolean. The
 * serializer and deserializer both read that companion to choose the typed get or put, treat any
 * other or missing type as a string, and pass the marker keys through as strings.
 */
package com.jaltalor.platform.util;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 封装 Gson 库，解析或序列化异常时记录日志并返回null。
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class GsonHelper {
    private static Gson gson;

    public static Gson getGson() {
        Gson mGson;
        // Reads the field once into a local. Without synchronization two threads may each build a
        // Gson, and the last assignment wins.
        if ((mGson = gson) != null) {
            return mGson;
        }
        GsonBuilder defaultGsonBuilder = new GsonBuilder();
        defaultGsonBuilder.registerTypeAdapter(Bundle.class, new BundleSerializer());
        defaultGsonBuilder.registerTypeAdapter(Bundle.class, new BundleDeserializer());
        gson = mGson = defaultGsonBuilder.create();
        return mGson;
    }

    /**
     * 截断过长的json字符串用于日志输出
     *
     * @param json json
     * @return 输出json
     */
    private static Object truncateForLog(String json) {
        // Null gives a placeholder text; 100 characters or more are cut to the first 100. For
        // example, a 250-character json logs characters 0 to 99.
        if (json == null) {
            return "json is Null!!!";
        } else if (json.length() < 100) {
            return json;
        } else {
            return json.substring(0, Math.min(json.length(), 100));
        }
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            Logger.error("GsonHelper", "fromJson()", truncateForLog(json), clazz, e.getMessage());
        }
        return null;
    }

    public static String toJson(Object src) {
        try {
            return getGson().toJson(src);
        } catch (Exception e) {
            Logger.error("GsonHelper", "toJson()", src, e.getMessage());
        }
        return null;
    }

    /**
     * 传入Json格式，返回一个List
     */
    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        try {
            List<T> list = new ArrayList<>();
            // Malformed input, a top-level value that is not an array, or any item that fails to
            // convert makes the whole call return null rather than a partial list.
            JsonElement element = new JsonParser().parse(json);
            JsonArray jsonArray = element.getAsJsonArray();
            for (JsonElement item : jsonArray) {
                T t = getGson().fromJson(item, clazz);
                list.add(t);
            }
            return list;
        } catch (Exception e) {
            Logger.error("GsonHelper", "fromJsonArray()", truncateForLog(json), clazz, e.getMessage());
        }
        return null;
    }

    public static <T> T fromJsonObject(String json, Class<T> clazz) {
        try {
            JsonElement element = new JsonParser().parse(json);
            // A top-level value that is not an object throws and is caught, returning null.
            JsonObject jsonObject = element.getAsJsonObject();
            return getGson().fromJson(jsonObject, clazz);
        } catch (Exception e) {
            Logger.error("GsonHelper", "fromJsonObject()", truncateForLog(json), clazz, e.getMessage());
        }
        return null;
    }


    public static class BundleDeserializer implements JsonDeserializer<Bundle> {


        @Override
        public Bundle deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Requires every non-marker key to have its "__DTYPE__" companion in the same object;
            // it is read from the JSON object, not the bundle, so entry order does not matter. For
            // example, {"age":3,"__DTYPE__age":"int"} yields putInt("age", 3) plus
            // putString("__DTYPE__age", "int").
            JsonObject jObject = json.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> jSet = jObject.entrySet();
            Bundle bundle = new Bundle();
            for (Map.Entry<String, JsonElement> entry : jSet) {
                String key = entry.getKey();
                JsonElement value = entry.getValue();
                if (key.startsWith("__DTYPE__")) {
                    // 类型标记本身按字符串保存
                    bundle.putString(key, value.getAsString());
                    continue;
                }

                String type = jObject.get("__DTYPE__" + key).getAsString();
                if ("int".equals(type)) {
                    bundle.putInt(key, value.getAsInt());
                } else if ("long".equals(type)) {
                    bundle.putLong(key, value.getAsLong());
                } else if ("boolean".equals(type)) {
                    bundle.putBoolean(key, value.getAsBoolean());
                } else {
                    bundle.putString(key, value.getAsString());
                }
            }
            return bundle;
        }
    }

    public static class BundleSerializer implements JsonSerializer<Bundle> {
        @Override
        public JsonElement serialize(Bundle src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jObject = new JsonObject();
            // A key without a marker gets a null type and goes to the string branch. There
            // Bundle.getString returns null for a non-string value, so the property is written as
            // JSON null.
            for (String key : src.keySet()) {
                if (key.startsWith("__DTYPE__")) {
                    // 类型标记本身按字符串保存
                    jObject.addProperty(key, src.getString(key));
                    continue;
                }

                String type = src.getString("__DTYPE__" + key);
                if ("int".equals(type)) {
                    jObject.addProperty(key, src.getInt(key));
                } else if ("long".equals(type)) {
                    jObject.addProperty(key, src.getLong(key));
                } else if ("boolean".equals(type)) {
                    jObject.addProperty(key, src.getBoolean(key));
                } else {
                    jObject.addProperty(key, src.getString(key));
                }
            }
            return jObject;
        }
    }
}
