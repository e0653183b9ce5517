package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Gson model of the user account, read from snake_case JSON keys and stored by SessionManager,
 * whose isVipActive combines isVip with vipExpiredAt.
 */
public class UserProfile {
    @SerializedName("avatar_url")
    private String avatarUrl;
    @SerializedName("kind")
    private String kind;
    @SerializedName("is_vip")
    private boolean isVip;
    @SerializedName("nickname")
    private String nickname;
    /**
     * SessionManager.isVipActive compares this with System.currentTimeMillis(), so it is treated
     * as epoch milliseconds.
     */
    @SerializedName("vip_expired_at")
    private long vipExpiredAt;
    @SerializedName("id")
    private long userId;
    @SerializedName("is_verified")
    private boolean isVerified;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setVipExpiredAt(long at) {
        vipExpiredAt = at;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    public String getKind() {
        return kind;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setVerified(boolean verified) {
        isVerified = verified;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isVip() {
        return isVip;
    }

    public String getNickname() {
        return nickname;
    }

    public long getVipExpiredAt() {
        return vipExpiredAt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires the exact class, so an instance of a subclass never equals a UserProfile.
        if (o == null || UserProfile.class != o.getClass()) {
            return false;
        }
        UserProfile that = (UserProfile) o;
        // isVerified takes no part, so two profiles that differ only in verification are equal;
        // hashCode also leaves it out, keeping the two consistent.
        return isVip == that.isVip &&
            vipExpiredAt == that.vipExpiredAt &&
            userId == that.userId &&
            Objects.equals(avatarUrl, that.avatarUrl) &&
            Objects.equals(kind, that.kind) &&
            Objects.equals(nickname, that.nickname);
    }

    public long getUserId() {
        return userId;
    }

    public boolean isVerified() {
        return isVerified;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares.
        return Objects.hash(avatarUrl, kind, isVip, nickname, vipExpiredAt, userId);
    }

}
