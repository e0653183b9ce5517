package com.ximalaya.ting.android.xmtrace.exception;

import java.io.IOException;

/**
 * The server answered 5xx; retryAfter is its Retry-After header, if any.
 */
public class ServiceUnavailableException extends IOException {
    public ServiceUnavailableException(String message, String retryAfter) {
        // e.g. ("503", "120") gives "503, retry after 120".
        super(retryAfter == null ? message : message + ", retry after " + retryAfter);
    }
}
