/*
 * Holds an OAuth token: access token string, uid, scope and the expires_in value, each read
 * through a getter.
 */
package com.jaltalor.platform.http.bean.api.user.oauth;

/**
 * OAuth Token
 */
public class OAuthToken {
    private String access_token;
    private String uid;
    private String scope;
    private int expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public String getUid() {
        return uid;
    }

    public String getScope() {
        return scope;
    }

    public int getExpiresIn() {
        return expires_in;
    }
}
