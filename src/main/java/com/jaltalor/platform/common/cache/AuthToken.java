/*
 * Holds the token data returned by the token API, filled by Gson through the serialized field
 * names and passed between Android components as a Parcelable. writeToParcel and readFromParcel
 * must keep the same field order: five strings, then three longs. Expiry is judged by isExpired
 * from loginTime alone, while expiresIn and expiresAtMillis are only stored.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 令牌API返回的信息
 */
public class AuthToken implements Parcelable {

    /**
     * Builds an empty instance and fills it with readFromParcel, so any field added to the parcel
     * must be added to both methods at the same position.
     */
    public static final Creator<AuthToken> CREATOR = new Creator<AuthToken>() {
        @Override
        public AuthToken createFromParcel(Parcel source) {
            AuthToken authToken = new AuthToken();
            authToken.readFromParcel(source);
            return authToken;
        }

        @Override
        public AuthToken[] newArray(int size) {
            return new AuthToken[size];
        }
    };
    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("uid")
    private String userId;

    @SerializedName("device_id")
    private String deviceId;

    @SerializedName("scope")
    private String scope;

    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * 预计的过期时间，单位毫秒。
     */
    @SerializedName("mExpiresAtMillis")
    private long expiresAtMillis;

    /**
     * 获取到这个令牌的时间
     */
    @SerializedName("loginTime")
    private long loginTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    /**
     * The order here is the wire format that readFromParcel reads back: accessToken, refreshToken,
     * userId, deviceId, scope, expiresIn, expiresAtMillis, loginTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(userId);
        dest.writeString(deviceId);
        dest.writeString(scope);
        dest.writeLong(expiresIn);
        dest.writeLong(expiresAtMillis);
        dest.writeLong(loginTime);
    }

    public void readFromParcel(Parcel source) {
        accessToken = source.readString();
        refreshToken = source.readString();
        userId = source.readString();
        deviceId = source.readString();
        scope = source.readString();
        expiresIn = source.readLong();
        expiresAtMillis = source.readLong();
        loginTime = source.readLong();
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setExpiresAtMillis(long expiresAtMillis) {
        this.expiresAtMillis = expiresAtMillis;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Turns a relative lifetime into an absolute time: 7200 seconds at a clock of 1,000,000 ms
     * stores 8,200,000 ms. The seconds are multiplied as a long, and expiresIn itself is left
     * unchanged.
     */
    public void setExpiresInSeconds(long seconds) {
        setExpiresAtMillis(System.currentTimeMillis() + seconds * 1000);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getScope() {
        return scope;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getExpiresAtMillis() {
        return expiresAtMillis;
    }

    /**
     * 检查令牌是否已过期（距获取时间超过 30 天）
     *
     * @return true，不可用了
     */
    public boolean isExpired() {
        // The limit is 720 * 3600000L = 2,592,000,000 ms; the L suffix makes the product a long,
        // since as an int it would overflow. A loginTime left at 0 makes this return true.
        return System.currentTimeMillis() - loginTime > 30 * 24 * 3600000L;
    }
}
