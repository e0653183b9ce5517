/*
 * Carries a numeric status code and a message; isSuccess is true only when the code equals 200.
 */
package com.jaltalor.platform.http.bean.api.auth;

/**
 * Api 状态
 */

public class ApiStatus {

    private int code;
    private String message;

    public ApiStatus() {

    }

    /**
     * 成功
     */
    public boolean isSuccess() {
        return code == 200;
    }

    public String getMessage() {
        return message;
    }

}
