package com.dradetix.android.common;

import android.text.TextUtils;

import com.dradetix.android.entity.UserInfoBean;
import com.dradetix.android.http.ServiceFactory;
import com.dradetix.android.ui.MediaActivity;
import com.dradetix.android.ui.WebActivity;
import com.dradetix.baseproject.base.ActivityManager2;
import com.dradetix.baseproject.utils.ActivityUtils;

/**
 * The signed-in user and the radio bound to the account as the screens ask for them, and the pages the drawer and
 * the banners open.
 */
public class BluetoothUtils {

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(ServiceFactory.getUserApi().getToken());
    }

    /**
     * The number of the radio bound to the signed-in user, or null.
     */
    public static String getBoundDeviceId() {
        UserInfoBean userInfo = ServiceFactory.getUserApi().getUserInfo();
        return userInfo == null ? null : userInfo.getDeviceNo();
    }

    public static boolean isDeviceBound() {
        return !TextUtils.isEmpty(getBoundDeviceId());
    }

    /**
     * Opens a page of the server's config (banner, search) in the web screen.
     */
    public static void openUrl(String url) {
        WebActivity.startWebActivity(ActivityManager2.getInstance().getCurrentActivity(), WebActivity.ACTION_FM, url);
    }

    /**
     * Opens the media screen (member centre: its sign-in and payment).
     */
    public static void openMedia() {
        ActivityUtils.startActivity(MediaActivity.class);
    }
}
