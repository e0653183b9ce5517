package com.ximalaya.ting.android.xmtrace.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The attributes of one event whose values could not be read: attribute name to error type (0
 * null value, 1 value that can't be turned into text).
 */
public class ErrorInfo {
    private final Map<String, Integer> errors = new HashMap<>();

    public void putError(String key, int code) {
        // A second error for the same attribute replaces the first.
        errors.put(key, code);
    }
}
