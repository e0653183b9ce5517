/*
 * Told how a baby profile creation ended: failed, or with the created profile.
 */
package com.jaltalor.platform.biz.account;

import com.jaltalor.platform.user.BabyInfo;

public interface BabyCreateCallback {
    void onCreateFailed();

    void onCreateSuccess(BabyInfo babyInfo);
}
