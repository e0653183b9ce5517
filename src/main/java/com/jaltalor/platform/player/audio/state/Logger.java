/*
 * Static log helpers that write under one tag, controlled by two public switches: verboseEnabled
 * gates verbose and debug, and warnEnabled gates warn and logWarningWithError.
 */
package com.jaltalor.platform.player.audio.state;

import android.util.Log;

public class Logger {

    /**
     * Off by default, so verbose and debug print nothing until it is set to true.
     */
    public static boolean verboseEnabled = false;
    public static boolean warnEnabled = true;

    public Logger() {
    }

    public static void logWarningWithError(String className, String methodName, Throwable e) {
        if (warnEnabled) {
            Log.w("FxPlayerTAG", className + " === " + methodName, e);
        }
    }

    public static void verbose(Object... vs) {
        if (verboseEnabled) {
            StringBuilder sb = new StringBuilder();

            // Each argument is followed by a space, so warn("A", 3, null) logs "A 3 null " with a
            // trailing space.
            for (Object v : vs) {
                sb.append(v).append(" ");
            }

            Log.v("FxPlayerTAG", sb.toString());
        }

    }

    public static void debug(Object... vs) {
        if (verboseEnabled) {
            StringBuilder sb = new StringBuilder();

            for (Object v : vs) {
                sb.append(v).append(" ");
            }

            Log.d("FxPlayerTAG", sb.toString());
        }

    }

    public static void warn(Object... vs) {
        if (warnEnabled) {
            StringBuilder sb = new StringBuilder();

            for (Object v : vs) {
                sb.append(v).append(" ");
            }

            Log.w("FxPlayerTAG", sb.toString());
        }

    }

}
