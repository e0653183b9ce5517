/*
 * Gson base of the app API's answers, holding the status code and message; the get*Code and
 * get*Message methods are aliases of these two fields.
 */
package com.jaltalor.platform.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The status part of the app API's answers: a code and a message beside the payload, which each
 * subclass holds under its own key. Code 1 is success.
 */
public class BaseResponse<T> {
    private int code;
    /**
     * Reads either the "msg" or the "message" key into the same field.
     */
    @SerializedName(value = "msg", alternate = {"message"})
    private String msg;

    public int getCode() {
        return code;
    }

    /**
     * A missing code stays 0 and so counts as failure.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMessage() {
        return msg;
    }

    public String getMessage() {
        return msg;
    }

    public int getErrorCode() {
        return code;
    }
}
