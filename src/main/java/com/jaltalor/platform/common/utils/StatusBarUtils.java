/*
 * setFullScreen makes the status bar see-through and lets the window's content lay out beneath it,
 * and getStatusBarHeight passes through DisplayUtils for the inset that content then needs.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.jaltalor.platform.util.DisplayUtils;

/**
 * Lays SDK screens out under a transparent status bar; their headers then keep a top margin of
 * getStatusBarHeight.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return DisplayUtils.getStatusBarHeight(context);
    }

    public static void setFullScreen(Activity activity) {
        // Window.setStatusBarColor and the system-bar background flag need API 21, so older
        // devices keep their default bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The layout flags are OR-ed into the current visibility, so flags set earlier elsewhere
        // are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
