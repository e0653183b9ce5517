/*
 * Stores and reads values in one private SharedPreferences file through a lazily created
 * singleton, encoding lists and objects as Gson JSON strings. init must be called before any read
 * or write, since every access goes through the static context it sets. Writes use apply, except
 * remove, which commits synchronously and reports success.
 */
package com.dradetix.baseproject.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpUtils {
    private static SpUtils instance;

    public static SpUtils getInstance() {
        if (instance == null) {
            synchronized (SpUtils.class) {
                if (instance == null) {
                    instance = new SpUtils();
                }
            }
        }
        return instance;
    }

    private static Context appContext;

    public void init(Context context) {
        // Keeps the application context rather than the caller's, and the field is static, so one
        // init serves every later call.
        appContext = context.getApplicationContext();
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("sp_name", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public float getFloat(String key) {
        // A missing key reads as 0f, the same as a stored zero.
        return getPrefs().getFloat(key, 0f);
    }

    public int getInt(String key) {
        // A missing key reads as -1. Use getInt(key, defaultValue) when -1 is a valid stored value.
        return getPrefs().getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public <T> List<T> getList(String key, Class<T> cls) {
        List<T> data = new ArrayList<>();
        SharedPreferences prefs = getPrefs();
        String listString = prefs.getString(key, null);
        // A missing key gives a new empty list, never null; putList with a null or empty list
        // removes the key, so both come back as an empty list.
        if (listString == null) {
            return data;
        }
        ListParameterizedType listParameterizedType = new ListParameterizedType(cls);
        data = new Gson().fromJson(listString, listParameterizedType);
        return data;
    }

    public <T> T getObject(String key, Class<T> cls) {
        SharedPreferences prefs = getPrefs();
        String objectString = prefs.getString(key, null);
        // A missing key passes null to Gson, which returns null.
        return new Gson().fromJson(objectString, cls);
    }

    public String getString(String key) {
        return getPrefs().getString(key, null);
    }

    public boolean contains(String key) {
        return getPrefs().contains(key);
    }

    public boolean remove(String key) {
        return getPrefs().edit().remove(key).commit();
    }

    public void putBoolean(String key, boolean b) {
        getPrefs().edit().putBoolean(key, b).apply();
    }

    public void putFloat(String key, Float value) {
        // The Float is unboxed, so a null value throws NullPointerException.
        getPrefs().edit().putFloat(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public <T> void putList(String key, List<T> value) {
        SharedPreferences.Editor editor;
        if (value != null && value.size() != 0) {
            Gson gson = new Gson();
            String input = gson.toJson(value);
            editor = getPrefs().edit().putString(key, input);
        } else {
            editor = getPrefs().edit().remove(key);
        }
        editor.apply();
    }

    public <T> boolean putObject(String key, T obj) {
        Gson gson = new Gson();
        String input = gson.toJson(obj);
        getPrefs().edit().putString(key, input).apply();
        // Always reports true, since apply gives no write result.
        return true;
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * 解决Gson 泛型集合反序列化问题
     */
    static class ListParameterizedType implements ParameterizedType {
        Class type;

        public ListParameterizedType(Class type) {
            this.type = type;
        }

        @Override
        public Type[] getActualTypeArguments() {
            // Reports List<cls> to Gson, so elements are built as cls rather than the generic maps
            // Gson uses for an erased List.
            return new Type[]{type};
        }

        @Override
        public Type getOwnerType() {
            return null;
        }

        @Override
        public Type getRawType() {
            return List.class;
        }
    }
}
