package com.jaltalor.platform.http.bean.auth.exchange;

/**
 * A third-party account's access token, exchanged for its key.
 */
public class ExchangeToken {
    private String access_token;
    /**
     * The field names match the JSON keys, and Gson leaves this 0 when the key is missing.
     */
    private int expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public int getExpiresIn() {
        return expires_in;
    }
}
