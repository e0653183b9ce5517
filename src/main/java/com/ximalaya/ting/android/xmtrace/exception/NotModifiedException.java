package com.ximalaya.ting.android.xmtrace.exception;

import java.io.IOException;

/**
 * The server has nothing newer (HTTP 304).
 */
public class NotModifiedException extends IOException {
    /**
     * An IOException, so callers handle it with their other read failures.
     */
    public NotModifiedException(String message) {
        super(message);
    }
}
