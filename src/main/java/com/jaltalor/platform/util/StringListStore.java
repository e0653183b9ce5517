/*
 * Stores string lists as flat entries in the "SharedPrefsStrList" preferences file. key+"size"
 * holds the count and key+index holds each element. putStringList clears the old entries first,
 * then writes the count and the items. getStringList reads the count, then each item. Every single
 * write or removal is its own synchronous commit.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class StringListStore {
    public static List<String> getStringList(Context context, String key) {
        List<String> retList = new ArrayList<>();
        // Example: key "hist" holding two items is read from "histsize" = 2, then "hist0" and
        // "hist1".
        int size = getInt(context, key + "size", 0);
        for (int i = 0; i < size; i++) {
            // An element whose entry is missing comes back as null in the list.
            retList.add(getString(context, key + i, null));
        }
        return retList;
    }

    private static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(
                "SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_edit = sp.edit();
        sp_edit.putInt(key, value);
        sp_edit.commit();
    }

    private static void putString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                "SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_edit = sp.edit();
        sp_edit.putString(key, value);
        sp_edit.commit();
    }

    public static void putStringList(Context context, String key, List<String> values) {
        // A null list changes nothing and keeps the old list. An empty list clears the old entries
        // and stores a size of 0.
        if (null == values) {
            return;
        }

        // Clearing first makes sure elements of a longer previous list are not left in the file.
        StringListStore.removeStringList(context, key);
        int size = values.size();
        StringListStore.putInt(context, key + "size", size);
        for (int i = 0; i < size; ++i) {
            StringListStore.putString(context, key + i, values.get(i));
        }
    }

    private static int getInt(Context context, String key, int defValue) {
        SharedPreferences settings = context.getSharedPreferences(
                "SharedPrefsStrList", Context.MODE_PRIVATE);
        return settings.getInt(key, defValue);
    }

    private static String getString(Context context, String key, String defValue) {
        SharedPreferences settings = context.getSharedPreferences(
                "SharedPrefsStrList", Context.MODE_PRIVATE);
        return settings.getString(key, defValue);
    }

    public static void removeStringList(Context context, String key) {
        int size = getInt(context, key + "size", 0);
        // A size of 0 means nothing is stored, or an empty list is, so no entries need removing.
        if (size == 0) {
            return;
        }

        remove(context, key + "size");
        for (int i = 0; i < size; ++i) {
            remove(context, key + i);
        }

    }

    /**
     * Removes one raw key from the same preferences file; removeStringList uses it for each entry.
     */
    public static void remove(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(
                "SharedPrefsStrList", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp_edit = sp.edit();
        sp_edit.remove(key);
        sp_edit.commit();
    }
}
