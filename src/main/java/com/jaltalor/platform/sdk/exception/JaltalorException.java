/*
 * Unchecked exception that pairs an integer error code with its message, so callers can branch on
 * the code instead of parsing text. The message is kept both as the superclass message and in its
 * own field, and toString prints code and message together. The two constructors differ only in
 * whether the code is given or falls back to CODE_DEFAULT.
 */
package com.jaltalor.platform.sdk.exception;

import androidx.annotation.Keep;

/**
 * An exception that indicates an error occurred in SDK.
 */

@Keep
public class JaltalorException extends RuntimeException {

    /**
     * 默认的错误码
     */
    public static final int CODE_DEFAULT = 0x95000;

    /**
     * 未登录错误码
     */
    public static final int CODE_NOT_LOGIN = CODE_DEFAULT + 1;

    /**
     * 订阅的专辑超过上限
     */
    public static final int CODE_SUBSCRIBE_TOO_MANY_ALBUMS = CODE_DEFAULT + 2;

    /**
     * 服务端错误
     */
    public static final int CODE_SERVER = 0x95101;

    private final int errorCode;
    private final String errorMsg;

    public JaltalorException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * Every loader failure that arrives as plain text is wrapped through this constructor, so its
     * getErrorCode returns CODE_DEFAULT.
     */
    public JaltalorException(String errorMsg) {
        super(errorMsg);
        this.errorCode = CODE_DEFAULT;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "JaltalorException{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
