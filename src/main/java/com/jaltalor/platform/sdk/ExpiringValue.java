/*
 * Holds a string under a fixed key with the time it was stored and a lifetime in seconds, so
 * callers can ask whether it is still fresh.
 */
package com.jaltalor.platform.sdk;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 有效值
 */
public final class ExpiringValue implements Serializable {

    private final String key;
    private String value;
    private long timestamp;
    private int validitySeconds;

    public ExpiringValue(String key) {
        this.key = key;
    }

    public void store(String value, int validitySeconds) {
        this.value = value;
        this.validitySeconds = validitySeconds;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Needs a non-empty value, a positive lifetime, and fewer than validitySeconds elapsed since
     * store. Stored at 1000 ms with 5 s, it is valid while now is under 6000 ms. The 1000L keeps
     * the multiply in long.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(value)
                && validitySeconds > 0
                && System.currentTimeMillis() - (validitySeconds * 1000L) < timestamp;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

}
