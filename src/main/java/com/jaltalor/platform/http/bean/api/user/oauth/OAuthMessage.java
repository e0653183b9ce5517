/*
 * Holds an OAuth callback message with its text and a success flag, each read through a getter.
 */
package com.jaltalor.platform.http.bean.api.user.oauth;

/**
 * OAuth 登录 回调信息
 */
public class OAuthMessage {
    private String msg;
    private boolean success;

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return success;
    }
}
