package com.dradetix.android.app.exception;

import com.dradetix.android.entity.response.BaseResponse;

/**
 * A server answer whose code is not success; the message is the server's.
 */
public class ServerCodeErrorException extends RuntimeException {

    /**
     * Read only by toString; there is no getter.
     */
    private final String code;

    public ServerCodeErrorException(String code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Meant for a response whose isSuccess() is false. A null response throws
     * NullPointerException.
     */
    public ServerCodeErrorException(BaseResponse response) {
        this(response.getCode(), response.getMessage());
    }

    @Override
    public String toString() {
        return "ServerCodeErrorException{code=" + code + ", message=" + getMessage() + "}";
    }
}
