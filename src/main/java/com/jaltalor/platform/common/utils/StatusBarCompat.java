/*
 * Sets an activity's status bar flags on API 23 and later and reports whether it could. It also
 * holds a lazily created singleton whose lazily created StatusFontIcon reports a dark theme
 * exactly when the device runs API 23 or later.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.Keep;

public class StatusBarCompat {

    private static StatusBarCompat instance;

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static StatusBarCompat getInstance() {
        if (instance == null) {
            instance = new StatusBarCompat();
        }
        return instance;
    }

    @Keep
    public static boolean renderStatusBarTheme(Activity activity, boolean darkTheme) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get false and
        // keep their current flags.
        if (isMarshmallowOrLater()) {
            if (darkTheme) {
                // darkTheme true requests the light status bar flag, which gives dark icons; both
                // branches lay content out under the status bar, and each call replaces all
                // earlier visibility flags.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            return true;
        }
        return false;
    }

    private StatusFontIcon statusFontIcon;

    public StatusFontIcon getStatusFontIcon() {
        if (statusFontIcon == null) {
            statusFontIcon = new StatusFontIcon() {
                @Override
                public boolean isDarkTheme() {
                    return isMarshmallowOrLater();
                }
            };
        }
        return statusFontIcon;
    }

    @Keep
    public interface StatusFontIcon {

        boolean isDarkTheme();

    }
}
