/*
 * Wraps a single login URL string read from the JSON key login_url.
 */
package com.jaltalor.platform.http.bean.api.user.oauth;

import com.google.gson.annotations.SerializedName;

/**
 * 授权地址
 */
public class LoginUrlResponse {

    @SerializedName("login_url")
    private String loginUrl;

    public String getLoginUrl() {
        return loginUrl;
    }
}
