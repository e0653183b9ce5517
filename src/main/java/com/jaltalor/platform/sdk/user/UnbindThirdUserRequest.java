/*
 * Unbinds a third-party uid from the current user. It fetches an access token, chains the unbind
 * API call onto it with flatMap, and delivers the outcome through subscribeOnMainUI. On success
 * the server's message goes to onSuccess, and refusals go to onFailure. It takes the same callback
 * type as the bind request, so one callback can serve both. The subscription is kept in the holder
 * that cancel() clears.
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
 * 实现解绑UID接口。
 */
public class UnbindThirdUserRequest implements XmlyRequest, BindThirdUser {
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest unbindThirdUser(final String uid, final BindThirdUser.BindThirdUserCallback callback) {
        // The unbind call waits for the token; if fetching it fails, nothing is sent and onError
        // fires.
        Subscription subscription = UserRepository.RepositoryHolder.getInstance()
                .fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<ApiStatus>>() {
                    @Override
                    public Observable<ApiStatus> call(String token) {
                        // The uid is captured from the caller and sent with the freshly fetched
                        // token.
                        return ApiFactory.Services
                                .getUserApi()
                                .thirdUidUnbind(token, uid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<ApiStatus>() {
                    @Override
                    public void onError(String errMsg) {
                        // Only the error message survives; it is wrapped in a new
                        // JaltalorException.
                        callback.onFailure(new JaltalorException(errMsg));
                    }

                    @Override
                    public void onNext(ApiStatus status) {
                        // A server-side refusal becomes a ServerException; transport errors become
                        // JaltalorException.
                        if (!status.isSuccess()) {
                            callback.onFailure(new ServerException(status.getMessage()));
                            return;
                        }
                        callback.onSuccess(status.getMessage());
                    }
                });
        // Each call adds its own subscription, so one cancel() covers every unbind started on this
        // instance.
        subscriptions.addSubscription(subscription);
        return this;
    }

    @Override
    public void cancel() {
        // Clears the shared holder, so pending results from any call on this instance go to
        // removeSubscription together.
        subscriptions.removeSubscription();
    }
}
