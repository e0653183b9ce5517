/*
 * Static helper that passes log arguments on to Logger, status bar styling to StatusBarCompat and
 * toast text to ToastUtils, keeping no state of its own.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;

import androidx.annotation.Keep;

import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.ToastUtils;

/**
 * 公共sdk工具类
 */
@Keep
public class SDKUtils {

    public static void d(Object... msgs) {
        Logger.d(msgs);
    }

    public static void i(Object... msgs) {
        Logger.i(msgs);
    }

    /**
     * Returns false and changes nothing below Android 6.0 (API 23); otherwise sets the flags and
     * returns true.
     */
    public static boolean renderStatusBarTheme(Activity activity, boolean darkTheme) {
        return StatusBarCompat.renderStatusBarTheme(activity, darkTheme);
    }

    public static void showToast(String text) {
        ToastUtils.showToastText(text);
    }
}
