/*
 * Holds the app credentials and package identity in one process-wide instance. The app key, secret
 * and SN are either set directly or read lazily from DisplayUtils.readConfigValue under the
 * JALTALOR_* keys on first access. Their getters throw SdkException while a value is still empty.
 * The package name is replaced by a configured value only for test and debug builds. A
 * time-limited mode flag is kept in the app preferences: setModeTimestamp records the current
 * time, and isModeActive reports it as active for 12 hours.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltalor.platform.exception.SdkException;

import java.util.concurrent.TimeUnit;

public class AppConfig {

    /**
     * Created on the first getInstance call; later calls return the same object and ignore their
     * context argument.
     */
    private static AppConfig instance;
    private final Context context;
    private String appKey, sn,appSecret;
    private final String testPackagePrefix = "com.jaltalor.sdk.test";
    private final String debugPackageName = "com.jaltalor.app.xydmAIDebugProject";

    private AppConfig(Context context) {
        // The application context is kept so the long-lived singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext();
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    private final String resolvePackageName() {
        final String packageName = context.getPackageName();
        // The override is used only for packages that start with the test prefix or equal the
        // debug name. If no configured value exists (null), the real package name is returned.
        if (packageName.startsWith(testPackagePrefix) || packageName.equals(debugPackageName)) {
            final String result = DisplayUtils.readConfigValue(context, "JALTALOR_PACKAGE_NAME");
            if (result != null) {
                return result;
            }
        }
        return packageName;
    }

    private final String requireAppKey() {
        // A value already set through setCredentials or setSn is reused. Config is read only while
        // the field is null or empty, and the value it finds is cached.
        if (TextUtils.isEmpty(appKey)) {
            appKey = DisplayUtils.readConfigValue(context, "JALTALOR_APP_KEY");
        }
        if (TextUtils.isEmpty(appKey)) {
            throw new SdkException("AppKey is Empty!!!");
        }
        return appKey;
    }

    private final String requireSn() {
        if (TextUtils.isEmpty(sn)) {
            sn = DisplayUtils.readConfigValue(context, "JALTALOR_SN");


        }
        if (TextUtils.isEmpty(sn)) {
            throw new SdkException("SN is Empty!!!");
        }
        return sn;
    }

    private String requireAppSecret(){
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = DisplayUtils.readConfigValue(context, "JALTALOR_APP_SECRET");
        }
        if (TextUtils.isEmpty(appSecret)) {
            throw new SdkException("Secret is Empty!!!");
        }
        return appSecret;
    }

    public SharedPreferences getPreferences() {
        // The preferences file is named after the real package name, not the overridden one from
        // resolvePackageName.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setCredentials(String appKey, String secret, String sn) {
        this.appKey = appKey;
        this.appSecret = secret;
        this.sn = sn;
    }

    public void setModeTimestamp(boolean modeTimestamp) {
        SharedPreferences preferences = getPreferences();
        // Passing false stores 0. isModeActive then sees a delay equal to the whole epoch time,
        // far beyond 12 hours, so it reports inactive.
        preferences.edit().putLong("FF_KEY_MODE_TIME_STAMP", modeTimestamp ? System.currentTimeMillis() : 0).apply();
    }

    public String getPackageName() {
        return resolvePackageName();
    }

    public String getAppKey() {
        return requireAppKey();
    }

    public String getSn() {
        return requireSn();
    }

    public String getAppSecret(){
        return requireAppSecret();
    }

    public boolean isModeActive() {
        SharedPreferences preferences = getPreferences();
        long delay = System.currentTimeMillis() - preferences.getLong("FF_KEY_MODE_TIME_STAMP", 0);
        // The mode is active only for a timestamp strictly in the past and under 12 hours old. For
        // example, a stamp from 1 hour ago gives 3,600,000 ms, which is below 43,200,000, so the
        // result is true. A delay of 0, or a negative delay after the clock moved back, gives
        // false.
        return 0L < delay && delay < TimeUnit.HOURS.toMillis(12);
    }

}
