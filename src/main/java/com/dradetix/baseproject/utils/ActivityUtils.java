/*
 * Static helpers that convert dp to pixels, read screen size from a Context's display metrics, and
 * pass activity starts and finishes to the ActivityTracker singleton.
 */
package com.dradetix.baseproject.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.dradetix.baseproject.base.ActivityTracker;

public class ActivityUtils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = ActivityUtils.getResources(context).getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest. For example, 10dp at density 2.75 gives
        // 27.5 + 0.5, which is 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }

    public static int getScreenHeight(Context context) {
        return getResources(context).getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return getResources(context).getDisplayMetrics().widthPixels;
    }

    /**
     * Starting goes through the tracker rather than a Context, so callers need not pass one.
     */
    public static void startActivity(Intent intent) {
        ActivityTracker.getInstance().startIntent(intent);
    }

    public static void startActivity(Class clazz) {
        ActivityTracker.getInstance().startActivity(clazz);
    }

    /**
     * Same as startActivity(Class); both reach the tracker's startActivity.
     */
    public static void start(Class clazz) {
        startActivity(clazz);
    }

    /**
     * The tracker decides which activities close, using clazz as the one kept.
     */
    public static void finishAllExcept(Class clazz) {
        ActivityTracker.getInstance().finishAllExcept(clazz);
    }


}
