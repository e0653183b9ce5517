/*
 * Holds an access token and its expires_in value, read through camel-case getters over the
 * snake_case fields.
 */
package com.jaltalor.platform.http.bean.auth;

public class AccessToken {
    private String access_token;
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public long getExpiresIn() {
        return expires_in;
    }
}
