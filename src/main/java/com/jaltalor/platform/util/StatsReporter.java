/*
 * Report calls are accepted and ignored; the method body is empty.
 */
package com.jaltalor.platform.util;

import android.content.Context;

public class StatsReporter {

    /**
     * SDK不做具体实现
     */
    public static void report(Context context, String eventCode) {
    }
}
