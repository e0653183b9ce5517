package com.jaltalor.platform.auth.oauth;

import android.content.Context;
import android.os.Bundle;

/**
 * What the platform's own app is handed to sign the user in for this app: the app's OAuth settings, the grant and
 * device types, and this device's id.
 */
public class OauthParams {
    private final Context context;
    private final String appKey;
    private final String appSecret;
    private final String redirectUri;
    private final String packId;
    /**
     * grantType and deviceType stay null until their setters run. In that case toBundle puts null
     * under their keys.
     */
    private String grantType;
    private String deviceType;

    public OauthParams(Context context, String appKey, String appSecret, String redirectUri, String packId) {
        this.context = context;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectUri = redirectUri;
        this.packId = packId;
    }

    public void setGrantType(String grantType) {
        this.grantType = grantType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Each call builds a new bundle.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("app_key", appKey);
        bundle.putString("app_secret", appSecret);
        bundle.putString("redirect_uri", redirectUri);
        bundle.putString("pack_id", packId);
        bundle.putString("grant_type", grantType);
        bundle.putString("device_type", deviceType);
        // The device id is read when the bundle is built, not when the params are constructed.
        bundle.putString("device_id", DeviceUtils.getAndroidId(context));
        return bundle;
    }
}
