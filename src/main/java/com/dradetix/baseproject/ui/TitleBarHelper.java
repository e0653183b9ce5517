package com.dradetix.baseproject.ui;

/**
 * 作用:系统标题栏工具类<br>
 */
public final class TitleBarHelper {
    /**
     * Every getter ignores its argument and returns a fixed default: false, null or 0.
     */
    public static boolean isTitleBarEnabled(TitleBarProvider titleBar) {
        return false;
    }

    public static String getTitleBarText(TitleBarProvider titleBar) {
        return null;
    }

    public static int getTitleBarColor(TitleBarProvider titleBar) {
        return 0;
    }

    public static int getTitleBarHeight(TitleBarProvider titleBarProvider) {
        return 0;
    }

    public static String getTitleBarSubtitle(TitleBarProvider titleBarProvider) {
        return null;
    }
}
