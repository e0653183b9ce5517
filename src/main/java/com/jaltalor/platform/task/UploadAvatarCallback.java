/*
 * Receives UploadAvatarTask's outcome: the server's upload data, or onError with no reason.
 */
package com.jaltalor.platform.task;

import com.jaltalor.platform.http.bean.upload.UploadResult.UploadData;

public interface UploadAvatarCallback {
    void onSuccess(UploadData data);

    void onError();
}
