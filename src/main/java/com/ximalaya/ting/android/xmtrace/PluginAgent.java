package com.ximalaya.ting.android.xmtrace;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Entry of the automatic tracker: the screen size views are measured against, and the sequence
 * number that orders every event of the process.
 */
public class PluginAgent {
    private static final AtomicLong seq = new AtomicLong();
    static int screenWidth;
    static int screenHeight;

    /**
     * Call this before measuring anything; until then both sizes stay 0.
     */
    public static void initScreenValue(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static long getSeq() {
        // The first call returns 1; the counter is atomic, so concurrent events never share a
        // number.
        return seq.incrementAndGet();
    }
}
