/*
 * Receives BabyCreateTask's outcome: the session's stored baby info, or a bare onError.
 */
package com.jaltalor.platform.task.profile;

import com.jaltalor.platform.user.BabyInfo;

public interface BabyCreateCallback {
    void onError();

    void onSuccess(BabyInfo babyInfo);
}
