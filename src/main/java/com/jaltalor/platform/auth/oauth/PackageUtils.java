package com.jaltalor.platform.auth.oauth;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * What the installed apps offer: whether an intent finds an activity, and an app's version.
 */
public class PackageUtils {

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which are
        // the ones startActivity can resolve.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /**
     * -1 when the app is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
