package com.jaltalor.platform.sdk.exception;

/**
 * An error the server gave, or an answer the SDK can't use.
 */
public class ServerException extends JaltalorException {

    /**
     * Always carries CODE_SERVER, so only the message tells one server error from another.
     */
    public ServerException(String errorMsg) {
        super(CODE_SERVER, errorMsg);
    }
}
