package com.jaltalor.platform.http.bean.api.user;

import com.google.gson.annotations.SerializedName;

/**
 * The open API's answer to a batch upload.
 */
public class BatchResult {
    @SerializedName("success")
    private boolean success;

    /**
     * Gson leaves this false when "success" is missing.
     */
    public boolean isSuccess() {
        return success;
    }
}
