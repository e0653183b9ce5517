package com.dradetix.android.common;

import android.content.Context;

import com.dradetix.baseproject.utils.ToastUtils;

/**
 * Facts about this phone that requests carry; init runs when the app starts.
 */
public class DeviceUtils {

    private static Context context;

    /**
     * Keeps the application context, so no activity is held. Must run before getDeviceId, which
     * reads context.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /**
     * The phone's Android id, which the server keys this client by; empty where the phone tells none.
     */
    public static String getDeviceId() {
        String androidId = ToastUtils.getAndroidId(context);
        return androidId == null ? "" : androidId;
    }
}
