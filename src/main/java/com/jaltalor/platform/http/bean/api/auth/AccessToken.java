/*
 * Holds an access token string and its expires_in lifetime value, read through two getters.
 */
package com.jaltalor.platform.http.bean.api.auth;

/**
 * Access Token
 */
public class AccessToken {

    private String access_token;

    private int expires_in;

    public int getExpiresIn() {
        return expires_in;
    }

    public String getAccessToken() {
        return access_token;
    }

}
