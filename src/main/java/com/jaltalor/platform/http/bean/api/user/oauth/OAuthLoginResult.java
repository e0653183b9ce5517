/*
 * Holds an OAuth login callback result: a return code, a message, a token, a success flag and a
 * realUid string. Getters expose each field unchanged.
 */
package com.jaltalor.platform.http.bean.api.user.oauth;

/**
 * OAuth 登录 回调信息
 */
public class OAuthLoginResult {
    private int ret;
    private String msg;
    private String token;
    private boolean success;
    private String realUid;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getRealUid() {
        return realUid;
    }
}
