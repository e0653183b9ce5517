/*
 * Returns fixed title bar defaults and ignores its argument: the bottom line is hidden, the title
 * and right text are null, and both right image resources are 0.
 */
package com.dradetix.baseproject.contract;

/**
 * 作用:系统标题栏工具类<br>
 */
public final class TitleBarHelper {
    public static boolean isLineVisible(TitleBarProvider titleBar) {
        return false;
    }

    public static String getTitleText(TitleBarProvider titleBar) {
        return null;
    }

    public static int getRightImageRes(TitleBarProvider titleBar) {
        return 0;
    }

    public static int getRightSecImageRes(TitleBarProvider titleBarProvider) {
        return 0;
    }

    public static String getRightText(TitleBarProvider titleBarProvider) {
        return null;
    }
}
