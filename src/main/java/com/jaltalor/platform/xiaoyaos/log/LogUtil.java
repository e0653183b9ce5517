package com.jaltalor.platform.xiaoyaos.log;

import android.util.Log;

/**
 * Logging of the voice module: the parts are joined by spaces; a Throwable among them is logged with its trace.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void logDebug(String tag, Object... parts) {
        // Only the first Throwable is logged with its trace. Every Throwable is left out of the
        // text.
        Log.d(tag, message(parts), throwable(parts));
    }

    public static void logWarning(String tag, Object... parts) {
        Log.w(tag, message(parts), throwable(parts));
    }

    private static String message(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) continue;
            if (builder.length() > 0) builder.append(' ');
            // A null part is written as "null".
            builder.append(part);
        }
        return builder.toString();
    }

    private static Throwable throwable(Object... parts) {
        for (Object part : parts) {
            if (part instanceof Throwable) return (Throwable) part;
        }
        return null;
    }
}
