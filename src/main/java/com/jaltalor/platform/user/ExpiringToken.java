/*
 * Holds a token with an absolute expiry in milliseconds, computed from a lifetime given in
 * seconds.
 */
package com.jaltalor.platform.user;

public class ExpiringToken {
    private long expiresAt;
    private String token;

    public void setToken(String token, long inSeconds) {
        this.expiresAt = System.currentTimeMillis() + (inSeconds * 1000);
        this.token = token;
    }

    public boolean isExpired() {
        // A null token counts as expired.
        return System.currentTimeMillis() > expiresAt || token == null;
    }

    public String getToken() {
        return token;
    }
}
