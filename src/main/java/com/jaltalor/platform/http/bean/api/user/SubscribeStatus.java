package com.jaltalor.platform.http.bean.api.user;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user has subscribed to an album.
 */
public class SubscribeStatus {
    @SerializedName("album_id")
    private long albumId;
    @SerializedName("is_subscribed")
    private boolean subscribed;

    /**
     * Gson leaves this false when "is_subscribed" is missing.
     */
    public boolean isSubscribed() {
        return subscribed;
    }
}
