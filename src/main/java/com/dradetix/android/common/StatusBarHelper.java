package com.dradetix.android.common;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar look of a screen.
 */
public class StatusBarHelper {

    /**
     * Dark icons and text on the status bar (for light backgrounds), or light ones; Android 6 and later.
     */
    public static void setStatusBarDark(Activity activity, boolean dark) {
        // The light status bar flag exists from Android 6 (API 23); before that the call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // Other system UI flags are kept; only the light status bar bit is set or cleared.
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        decorView.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
