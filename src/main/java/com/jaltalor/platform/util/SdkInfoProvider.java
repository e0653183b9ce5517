/*
 * Supplies request metadata to the networking layer: app version, device identifiers, channel
 * values from AppConfig, a fixed source type and the user's access token. Channel id, name and
 * source map to the config's sn, app key and app secret.
 */
package com.jaltalor.platform.util;

import com.jaltalor.net.request.RequestInfo;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.user.SessionManager;

import java.util.Map;

public class SdkInfoProvider implements RequestInfo {
    protected String cachedUserKey;
    private boolean firstCall = true;

    @Override
    public String getVersionName() {
        return JaltalorPlatform.getVersionName();
    }

    @Override
    public int getVersionCode() {
        return JaltalorPlatform.getVersionCode();
    }

    @Override
    public int getPlatformType() {
        return 2;
    }

    @Override
    public String getDeviceId() {
        return DeviceIdHelper.getDeviceId(AppContext.getApplication()).getDeviceId();
    }

    @Override
    public String getDeviceSerial() {
        return DeviceIdHelper.getDeviceId(AppContext.getApplication()).getDeviceSerial();
    }

    @Override
    public String getChannelId() {
        return AppConfig.getInstance(AppContext.getApplication()).getSn();
    }

    @Override
    public String getChannelName() {
        return AppConfig.getInstance(AppContext.getApplication()).getAppKey();
    }

    @Override
    public String getChannelSource() {
        return AppConfig.getInstance(AppContext.getApplication()).getAppSecret();
    }

    @Override
    public String getSourceType() {
        return "sdk";
    }

    @Override
    public String getUserKey() {
        // The token is read from the session at most once, and a non-empty cached value is
        // returned at once. If the first read gave null or empty, later calls return that same
        // value without reading again, even after login.
        if (cachedUserKey != null && !cachedUserKey.isEmpty()) return cachedUserKey;
        // 只在首次调用时读取 userKey
        if (firstCall) {
            cachedUserKey = SessionManager.getAccessToken();
            firstCall = false;
        }
        return cachedUserKey;
    }

    @Override
    public Map<String, String> getExtraHeaders() {
        return null;
    }
}
