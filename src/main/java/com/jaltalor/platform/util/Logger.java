/*
 * Every public method ends in one of five bodies, verbose, debug, info, warn and error, each
 * writing under one fixed tag; the rest are aliases. log, print, logDetailed and logWithTag go to
 * debug, so they are silent unless debug is enabled.
 */
package com.jaltalor.platform.util;

import android.util.Log;

/**
 * The SDK's log: each call joins its values with spaces. Debug and verbose output shows only while debug is
 * enabled; warnings and errors always show.
 */
public class Logger {
    private static final String TAG = "JaltalorTAG";
    private static boolean debugEnabled = false;

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    private static String join(Object... vs) {
        StringBuilder sb = new StringBuilder();
        for (Object v : vs) {
            // Each value, null included, is followed by one space, so the text ends with a
            // trailing space; a Throwable also appears here as its toString.
            sb.append(v).append(" ");
        }
        return sb.toString();
    }

    private static Throwable errorOf(Object... vs) {
        // Only a Throwable in the last place is passed on for a stack trace; anywhere else it
        // stays plain text.
        return vs.length > 0 && vs[vs.length - 1] instanceof Throwable ? (Throwable) vs[vs.length - 1] : null;
    }

    public static void verbose(Object... vs) {
        if (debugEnabled) Log.v(TAG, join(vs));
    }

    public static void debug(Object... vs) {
        if (debugEnabled) Log.d(TAG, join(vs));
    }

    public static void info(Object... vs) {
        Log.i(TAG, join(vs));
    }

    public static void warn(Object... vs) {
        Log.w(TAG, join(vs), errorOf(vs));
    }

    public static void error(Object... vs) {
        Log.e(TAG, join(vs), errorOf(vs));
    }

    public static void v(Object... vs) {
        // vs is passed as the array itself, not wrapped in a new one, so the values stay separate.
        verbose(vs);
    }

    public static void d(Object... vs) {
        debug(vs);
    }

    public static void i(Object... vs) {
        info(vs);
    }

    public static void w(Object... vs) {
        warn(vs);
    }

    public static void e(Object... vs) {
        error(vs);
    }

    public static void log(Object... vs) {
        debug(vs);
    }

    public static void print(Object... vs) {
        debug(vs);
    }

    public static void logVerbose(Object... vs) {
        verbose(vs);
    }

    public static void logDebug(Object... vs) {
        debug(vs);
    }

    public static void logDetailed(Object... vs) {
        debug(vs);
    }

    public static void logWithTag(Object... vs) {
        // No tag is taken: the first value is just more text under the fixed tag.
        debug(vs);
    }

    public static void warning(Object... vs) {
        warn(vs);
    }

    public static void logWarning(Object... vs) {
        warn(vs);
    }

    public static void logWarningWithError(Object... vs) {
        warn(vs);
    }

    public static void logError(Object... vs) {
        error(vs);
    }
}
