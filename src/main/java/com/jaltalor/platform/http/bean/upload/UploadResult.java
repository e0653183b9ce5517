/*
 * Gson model of an upload answer; data and its url are null when the answer lacks them.
 */
package com.jaltalor.platform.http.bean.upload;

import com.jaltalor.platform.http.bean.BaseResponse;

/**
 * An uploaded file: data.url, where it can be had now.
 */
public class UploadResult extends BaseResponse {
    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public static class UploadData {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
