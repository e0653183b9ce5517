package com.jaltalor.platform.user;

/**
 * Who a request is made for: the signed-in user's access token, or a third-party account (its uid and token).
 * deviceId and userId name the uid as the APIs call it (third_uid).
 */
public class AuthInfo {
    public final String accessToken;
    public final String uid;
    public final String token;
    public final String deviceId;
    public final String userId;

    public AuthInfo(String accessToken, String uid, String token) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.token = token;
        // deviceId and userId always equal uid.
        this.deviceId = uid;
        this.userId = uid;
    }

    public boolean isValid() {
        // Valid with a non-empty access token or a non-empty uid; token is not checked.
        return (accessToken != null && !accessToken.isEmpty()) || (uid != null && !uid.isEmpty());
    }
}
