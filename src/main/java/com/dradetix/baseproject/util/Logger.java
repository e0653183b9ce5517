package com.dradetix.baseproject.util;

import android.text.TextUtils;

public class Logger {

    private static boolean sEnabled = true;

    /**
     * 使用默认 Tag 打印日志
     */
    public static void logDefault(String message) {
        log("LogUtils", message);
    }

    public static void log(String tag, String message) {
        if (!sEnabled) {
            return;
        }

        // Null or empty messages are dropped even when logging is enabled.
        if (!TextUtils.isEmpty(message)) {
            d.a.a_2.e(tag).a(message);
        }
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;

        // Disabling both clears sEnabled and passes d.a.a_2.d a subclass whose i override is
        // empty.
        d.a.a_2.d(enabled ? new d.a.a_2.b_2() : new d.a.a_2.c_2() {
            @Override
            protected void i(int priority, String tag, String message, Throwable t) {

            }
        });
    }
}
