/*
 * Sends a message and its Throwable to Android's error log.
 */
package com.jaltalor.platform.util.crypto;

import android.util.Log;

public class ErrorLogger {
    public static void log(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
