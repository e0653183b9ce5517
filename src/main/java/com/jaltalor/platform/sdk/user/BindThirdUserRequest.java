/*
 * Binds a third-party uid to the current user. It fetches an access token, chains the bind API
 * call onto it with flatMap, and delivers the outcome to the callback through subscribeOnMainUI. A
 * stream error reaches the callback as a JaltalorException. A response whose isSuccess is false
 * becomes a ServerException with the server's message, and a successful one passes that message to
 * onSuccess. The subscription is kept in the holder that cancel() clears.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.auth.ApiStatus;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * 实现绑定UID接口。
 */
public class BindThirdUserRequest implements XmlyRequest, BindThirdUser {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest bindThirdUser(final String uid, final BindThirdUserCallback callback) {
        // The bind call waits for the token; if fetching it fails, the bind is never sent and
        // onError fires.
        Subscription subscription = UserRepository.RepositoryHolder.getInstance()
                .fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<ApiStatus>>() {
                    @Override
                    public Observable<ApiStatus> call(String token) {
                        // The uid is captured from the caller and sent with the freshly fetched
                        // token.
                        return ApiFactory.Services
                                .getUserApi()
                                .thirdUidBind(token, uid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<ApiStatus>() {
                    @Override
                    public void onError(String errMsg) {
                        callback.onFailure(new JaltalorException(errMsg));
                    }

                    @Override
                    public void onNext(ApiStatus status) {
                        // A reply the server marks unsuccessful still arrives through onNext, so
                        // it must be checked here to reach onFailure instead of onSuccess.
                        if (!status.isSuccess()) {
                            callback.onFailure(new ServerException(status.getMessage()));
                            return;
                        }
                        callback.onSuccess(status.getMessage());
                    }
                });
        // Each call adds its own subscription, so one cancel() covers every bind started on this
        // instance.
        subscriptions.addSubscription(subscription);
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
