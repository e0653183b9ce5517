/*
 * Rescales density values so a 360 dp design width fills the screen width. adapt overwrites both
 * the application's and the activity's DisplayMetrics. The first call records the system density
 * and font-scaled density. It also registers a callback that refreshes the font value after
 * configuration changes, so later adaptations keep the user's font scale ratio.
 */
package com.dradetix.baseproject.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 作用:根据屏幕宽度修改 density，解决适配问题；
 */
public class ScreenAdapter {

    private static final int DESIGN_WIDTH = 360;
    /**
     * Zero means adapt has not run yet; afterwards this keeps the system value while the metrics
     * themselves hold the adapted one.
     */
    private static float baseDensity;
    private static float baseScaledDensity;


    /**
     * dp转px适配
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources()
                .getDisplayMetrics().density; // 屏幕像素密度比例系数
        // Adding 0.5 rounds to nearest; example: 10.5 dp at density 3.0 gives 31.5 + 0.5 = 32 px.
        // It reads the current metrics, so after adapt it uses the adapted density.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 修改 Application 和 Activity 的 density、densityDpi 等值(保证宽度)
     */
    public static void adapt(Activity activity, Application application) {
        //获取当前App屏幕显示信息
        DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();
        if (baseDensity == 0) {
            //第一次初始化的时候，直接赋值
            baseDensity = appDisplayMetrics.density;
            baseScaledDensity = appDisplayMetrics.scaledDensity;
            //注册回调，当系统设置切换的时候，会回调onConfigurationChanged方法
            application.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    if (newConfig != null && newConfig.fontScale > 0)
                        //切换后，系统会重新给scaleDensity进行赋值
                        baseScaledDensity = application.getResources().getDisplayMetrics().scaledDensity;
                }

                @Override
                public void onLowMemory() {

                }
            });
        }

        // density = 屏幕实际宽度(px)/设计宽度(dp)
        float density = appDisplayMetrics.widthPixels / (float) DESIGN_WIDTH;
        //同时修改scaleDensity值，保持比例
        float scaleDensity = (baseScaledDensity / baseDensity) * density;
        // For example, 1080px wide gives density 3.0 and dpi 480,
        // and a base of 2.75/3.3 gives scaledDensity 1.2 × 3.0 = 3.6.
        int densityDpi = (int) (DisplayMetrics.DENSITY_DEFAULT * density);

        //全局设置，所有Activity生效,按通比例调整；
        appDisplayMetrics.density = density;
        appDisplayMetrics.scaledDensity = scaleDensity;
        appDisplayMetrics.densityDpi = densityDpi;
        //单独设置，只针对需要修改的Activity生效，按屏幕宽度比例调整
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        displayMetrics.density = density;
        displayMetrics.scaledDensity = scaleDensity;
        displayMetrics.densityDpi = densityDpi;
    }


}
