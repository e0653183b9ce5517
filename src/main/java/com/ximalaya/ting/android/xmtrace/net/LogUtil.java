package com.ximalaya.ting.android.xmtrace.net;

import android.util.Log;

/**
 * 日志工具类。
 */
public class LogUtil {

    /**
     * The default is MAX_VALUE, so nothing is logged until setLogLevel lowers the level.
     */
    private static int logLevel = Integer.MAX_VALUE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * 打印VERBOSE 日志
     *
     * @param tag     tag
     * @param content 内容
     */
    public static void logVerbose(String tag, String content) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, content);
        }
    }

    /**
     * 打印DEBUG 日志
     *
     * @param tag     tag
     * @param content 内容
     */
    public static void logDebug(String tag, String content) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, "" + content);
        }
    }

    /**
     * 日志级别判断。
     *
     * @param level 日志级别
     * @return true 可以打印
     */
    private static boolean isLoggable(int level) {
        // A message is printed when its level is at or above logLevel. For example, with logLevel
        // set to Log.DEBUG, debug, warn and error are printed but verbose is not.
        return logLevel <= level;
    }

    public static void logWarn(String tag, String content) {
        if (isLoggable(Log.WARN)) {
            Log.w(tag, "" + content);
        }
    }

    public static void logError(String tag, String content) {
        if (isLoggable(Log.ERROR)) {
            Log.e(tag, "" + content);
        }
    }
}
