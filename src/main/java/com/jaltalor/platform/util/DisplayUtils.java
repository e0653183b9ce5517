/*
 * Static helpers only, with nothing cached, so each size is read from the current display metrics.
 * The parse helpers never throw: any failure yields a default. Several names are aliases that call
 * one shared body.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;

import java.util.Collection;
import java.util.List;

/**
 * Screen sizes and dp conversion, plus the small parse and empty checks the SDK shares. Calls
 * without a Context use the application that AppContext holds.
 */
public class DisplayUtils {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds to the nearest value for positive input: 5 dp at
        // density 1.5 is 7.5 + 0.5 = 8 px. Negative dp is truncated toward zero instead, so -7.5 +
        // 0.5 gives -7.
        return (int) (dp * AppContext.getApplication().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx(dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int percentOfScreenHeight(Context context, float percent) {
        // percent is a fraction, 0.5 for half; the product is truncated.
        return (int) (getScreenHeight(context) * percent);
    }

    /**
     * The system status_bar_height dimension, or 0 where the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when no such resource exists, hence the id > 0 test.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(AppContext.getApplication(), resId);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null service is skipped. The keyboard is hidden for the view's window, and a detached
        // view has no window token.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }

    /**
     * A value of the manifest's application meta-data as text, or null when it is absent.
     */
    public static String readConfigValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any meta-data type comes back as text through String.valueOf, e.g. an integer 5 as
            // "5"; having no meta-data at all also gives null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int defaultValue) {
        try {
            // Integer.parseInt does not trim, so " 7" gives the default. So do null, "12.5" and
            // values past the int range; catching Exception covers them all.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (Exception e) {
            // There is no default argument here: every failure gives 0, so parseIdKey maps any bad
            // id to 0.
            return 0;
        }
    }

    public static int toInt(String s) {
        return parseInt(s);
    }

    public static long toLong(String s) {
        return parseLong(s);
    }

    /**
     * Ids may come as text; an id that is no whole number gives 0.
     */
    public static int toIntId(String id) {
        return parseInt(id);
    }

    public static long parseIdKey(String id) {
        return parseLong(id);
    }
}
