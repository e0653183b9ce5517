package com.jaltalor.platform.task.profile;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.user.BabyInfoResponse;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Saves the signed-in user's baby profile on the platform (created when there is none) and keeps what the platform
 * answers as the session's baby info.
 */
public class BabyCreateTask {
    /**
     * The request is registered with the caller's subscriptions, so its owner controls how long it
     * lives.
     */
    private final SubscriptionEnable subscriptions;
    private final BabyCreateCallback callback;

    public BabyCreateTask(SubscriptionEnable subscriptions, BabyCreateCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * @param avatarChanged whether the avatar url is a new upload; the platform takes the profile as it is either way
     */
    public void execute(BabyInfo info, boolean avatarChanged) {
        AuthToken credential = SessionManager.getInstance().getCredential();
        // No session: the task reports an error at once and sends nothing.
        if (credential == null) {
            callback.onError();
            return;
        }
        subscriptions.addSubscription(ApiFactory.Services.babyApi()
                .saveBabyInfo(credential.getUserId(), info.getBabyName(), info.getBabySex(), info.getBabyBirth(),
                        info.getBabyImgUrl(), info.getBabyParent(), info.getBabyLocation())
                .subscribeOnMainUI(new CommonObserver<BabyInfoResponse>() {
                    @Override
                    public void onNext(BabyInfoResponse response) {
                        // Any missing level of the answer counts as a failure, so nothing null is
                        // stored in the session.
                        if (!response.isSuccess() || response.getData() == null || response.getData().getBabyInfo() == null) {
                            callback.onError();
                            return;
                        }
                        // Stored before the callback runs, so the session already holds the new
                        // info when onSuccess is called. The callback gets the value read back
                        // from the session.
                        SessionManager.getInstance().setBabyInfo(response.getData().getBabyInfo());
                        callback.onSuccess(SessionManager.getInstance().getBabyInfo());
                    }

                    @Override
                    public void onError(String msg) {
                        // msg is dropped, so the callback cannot tell a network error from a
                        // refused save.
                        callback.onError();
                    }
                }));
    }
}
