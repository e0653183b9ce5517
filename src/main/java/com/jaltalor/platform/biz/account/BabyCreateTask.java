/*
 * Copies the creation parameters into a BabyInfo and hands it to the profile package's task of the
 * same name, relaying its onError or onSuccess to this task's own callback.
 */
package com.jaltalor.platform.biz.account;

import com.jaltalor.platform.common.cache.BabyCreateParams;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Creates the signed-in user's baby profile from a few defaults; the saving is the profile task's.
 */
public class BabyCreateTask {
    private final SubscriptionEnable subscriptions;
    private final BabyCreateCallback callback;

    public BabyCreateTask(SubscriptionEnable subscriptions, BabyCreateCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void start(BabyCreateParams params) {
        BabyInfo info = new BabyInfo();
        info.setBabyName(params.name);
        // Sex and role arrive as ints but BabyInfo takes strings; String.valueOf turns e.g. 2 into
        // "2".
        info.setBabySex(String.valueOf(params.sex));
        info.setBabyParent(String.valueOf(params.type));
        info.setBabyBirth(params.birthday);
        // Written fully qualified because the profile task and its callback share their simple
        // names with this class and BabyCreateCallback.
        new com.jaltalor.platform.task.profile.BabyCreateTask(subscriptions, new com.jaltalor.platform.task.profile.BabyCreateCallback() {
            @Override
            public void onError() {
                callback.onCreateFailed();
            }

            @Override
            public void onSuccess(BabyInfo babyInfo) {
                callback.onCreateSuccess(babyInfo);
            }
        }).execute(info, false);
    }
}
