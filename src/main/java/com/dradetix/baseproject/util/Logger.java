/*
 * Writes debug messages through Timber under a given or default tag, dropping them while logging
 * is disabled or when the message is null or empty.
 */
package com.dradetix.baseproject.util;

import android.text.TextUtils;

import timber.log.Timber;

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

        if (!TextUtils.isEmpty(message)) {
            // Timber.tag applies only to this one log call.
            Timber.tag(tag).d(message);
        }
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;

        // Disabling both clears sEnabled and plants a tree whose i override is
        // empty.
        Timber.plant(enabled ? new Timber.DebugTree() : new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {

            }
        });
    }
}
