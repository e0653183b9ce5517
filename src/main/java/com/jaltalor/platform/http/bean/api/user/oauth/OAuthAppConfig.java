/*
 * Holds the OAuth app settings: app key, package name, redirect URL and state. Getters expose them
 * under shorter names, such as getRedirectUrl for oauth2_redirect_url.
 */
package com.jaltalor.platform.http.bean.api.user.oauth;

/**
 * App OAuth 认证 配置
 */
public class OAuthAppConfig {
    private String app_key;
    private String package_name;
    private String oauth2_redirect_url;
    private String state;

    public String getAppKey() {
        return app_key;
    }

    public String getPackageName() {
        return package_name;
    }

    public String getRedirectUrl() {
        return oauth2_redirect_url;
    }

    public String getState() {
        return state;
    }
}
