package com.dradetix.android.entity.response;

/**
 * 接口返回基础类实体类: code "200" is success, message tells why not, data holds the payload.
 */
public class BaseResponse<T> {
    private String code;
    private String message;
    private T data;

    /**
     * Codes are compared as strings; null or any other value, such as "0", counts as failure.
     */
    public boolean isSuccess() {
        return "200".equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
