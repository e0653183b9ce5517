/*
 * Provides string resource lookup through the application, and filters error messages before they
 * are shown. A message that is null or empty, or that contains internal markers such as the
 * package name, "()'", "Exception", "mapper function" or "a null value.", is logged. It is then
 * replaced by the caller's default, or by built-in fallback text when that default is null.
 */
package com.jaltalor.platform.util;

import android.app.Application;

public class TipsUtils {

    public static String getStringRes(int resId) {
        final Application context = AppContext.getApplication();
        if (context == null) {
            // Returns null when the application has not been set yet.
            return null;
        }
        return context.getResources().getString(resId);
    }

    public static String checkErrorMsgDefault(String errorMsg) {
        return checkErrorMsg(errorMsg, null);
    }

    public static String checkErrorMsg(String errorMsg, String defaultErrMsg) {
        // Example: "java.lang.NullPointerException" contains "Exception", so the fallback is
        // returned instead.
        if(errorMsg==null
                ||errorMsg.length()==0
                || errorMsg.contains("com.jaltalor")
                || errorMsg.contains("()'")
                || errorMsg.contains("Exception")
                || errorMsg.contains("mapper function")
                || errorMsg.contains("a null value.")){
            Logger.warn("Tips", "checkErrorMsg()", errorMsg);
            if (defaultErrMsg != null) {
                return defaultErrMsg;
            }else{
                return "啊哦~ 好像出错了~";
            }
        } else {
            return errorMsg;
        }
    }
}
