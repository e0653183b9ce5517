package com.jaltalor.platform.auth.oauth;

import android.content.Context;
import android.os.Bundle;

/**
 * The authorisation request handed to the content app's login screen.
 */
public class OauthParams {

    private final String appKey;
    private final String state;
    private final String redirectUri;
    private final String packId;
    private final String deviceId;
    private String grantType;
    private String deviceType;

    public OauthParams(Context context, String appKey, String state, String redirectUri, String packId) {
        this.appKey = appKey;
        this.state = state;
        this.redirectUri = redirectUri;
        this.packId = packId;
        this.deviceId = DeviceUtils.getAndroidId(context);
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_key", appKey);
        bundle.putString("state", state);
        bundle.putString("redirect_uri", redirectUri);
        bundle.putString("pack_id", packId);
        bundle.putString("device_id", deviceId);
        bundle.putString("grant_type", grantType);
        bundle.putString("device_type", deviceType);
        return bundle;
    }
}
