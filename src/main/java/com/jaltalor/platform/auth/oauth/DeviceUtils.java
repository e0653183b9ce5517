/*
 * Reads the device's Android ID from secure settings and keeps it in a static cache, and looks up
 * the label an installed package declares. Both methods print the stack trace when the system
 * lookup throws; getAppLabel then returns null, and getAndroidId returns whatever the cache held.
 */
package com.jaltalor.platform.auth.oauth;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceUtils {

  /**
   * Process-wide cache; while it is null or empty, each call queries secure settings again.
   */
  private static String androidId;


  public static String getAndroidId(Context context) {
    if (!TextUtils.isEmpty(androidId)) {
      return androidId;
    }

    if (TextUtils.isEmpty(androidId)) {
      try {
        androidId = Settings.Secure.getString(context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return androidId;
  }

  public static String getAppLabel(Context context, String packageName) {
    try {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
      return (String) pm.getApplicationLabel(ai);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
