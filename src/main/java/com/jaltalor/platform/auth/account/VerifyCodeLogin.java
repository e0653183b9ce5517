/*
 * Handles phone-number login by SMS verification code. requestVerifyCode asks the server to send a
 * code, and loginByVerifyCode then runs the same three-step chain as password login: code login,
 * exchange of uid and token for an OAuth token, then a profile query, with results reported
 * through VerifyCodeCallback. The static refreshBabyInfo runs after every successful login,
 * including those from AccountLogin; it loads baby info into SessionManager and announces the
 * outcome on RxEventBus. Subscriptions from the instance methods go to the holder, while the one
 * made in refreshBabyInfo is not registered anywhere.
 */
package com.jaltalor.platform.auth.account;

import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.user.BabyInfoResponse;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthLoginResult;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthMessage;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthToken;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

public class VerifyCodeLogin {

    /**
     * Used without null checks, so it must be non-null before any request method is called.
     */
    private SubscriptionEnable subscriptionHolder;

    /**
     * Used without null checks in every observer below.
     */
    private VerifyCodeCallback callback;

    public VerifyCodeLogin(SubscriptionEnable subscriptionHolder, VerifyCodeCallback callback) {
        this.subscriptionHolder = subscriptionHolder;
        this.callback = callback;
    }

    /**
     * Same construction as in AccountLogin: the refresh token is the login token behind a fixed
     * prefix, expiry fills both expiry fields, and the login time is taken when the profile
     * arrives.
     */
    private AuthToken createCacheEntry(OAuthToken tokenResp, OAuthLoginResult loginResp) {
        AuthToken token = new AuthToken();
        token.setAccessToken(tokenResp.getAccessToken());
        token.setRefreshToken("______" + loginResp.getToken());
        token.setExpiresIn(tokenResp.getExpiresIn());
        token.setExpiresInSeconds(token.getExpiresIn());
        token.setScope(tokenResp.getScope());
        token.setUserId(tokenResp.getUid());
        token.setLoginTime(System.currentTimeMillis());
        return token;
    }

    /**
     * Does nothing unless the TemporaryProperties flag isIndustry16 is set. Otherwise it fetches
     * baby info for uid: a missing record or an empty identity id posts event 6, while a valid
     * record is stored and then event 4 is posted. Request errors are ignored.
     */
    public static void refreshBabyInfo(String uid) {
        if (!TemporaryProperties.getInstance(AppContext.getContext()).isIndustry16()) {
            return;
        }
        ApiFactory.Services.babyApi().getBabyInfo(uid).subscribeOnMainUI(new CommonObserver<BabyInfoResponse>() {
            @Override
            public void onNext(BabyInfoResponse response) {
                // Only the BabyInfo is null-checked, so the response is expected to carry a data
                // object.
                BabyInfo babyInfo = response.getData().getBabyInfo();
                if (babyInfo == null || TextUtils.isEmpty(babyInfo.getIdentityId())) {
                    RxEventBus.getInstance().post(6, new RxEventMessage(0, null));
                    return;
                }
                // Stored before the event is posted so that listeners for event 4 can already read
                // it from SessionManager.
                SessionManager.getInstance().setBabyInfo(babyInfo);
                RxEventBus.getInstance().post(4, new RxEventMessage(0, null));
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /**
     * 请求验证码示例
     * @param phone 手机号
     */
    public void requestVerifyCode(String phone){
        // If the server answers but isSuccess is false, its own message goes to onVerifyCodeError.
        // A transport error replaces the message with a fixed failure text, and a successful reply
        // sends a fixed success text to onMessage.
        Subscription subscription = ApiFactory.Services.accountApi().getVerifyCode(phone)
                .subscribeOnMainUI(new CommonObserver<OAuthMessage>() {
                    @Override
                    public void onNext(OAuthMessage response) {
                        if (!response.isSuccess()){
                            callback.onVerifyCodeError(response.getMsg());
                        } else {
                            callback.onMessage("验证码发送成功");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onVerifyCodeError("验证码发送失败");
                    }
                });
        subscriptionHolder.addSubscription(subscription);
    }

    /**
     * 验证码登录
     * @param phone 手机号
     * @param verifyCode 验证码
     */
    public void loginByVerifyCode(String phone, String verifyCode) {
        // Holders written by the flatMap steps in order and read in onNext, for the same reason as
        // in AccountLogin.
        OAuthLoginResult[] loginResults = new OAuthLoginResult[1];
        OAuthToken[] tokens = new OAuthToken[1];
        Subscription subscription = ApiFactory.Services.accountApi()
                .loginByVerifyCode(phone, verifyCode)
                .flatMap(new Func1<OAuthLoginResult, Observable<OAuthToken>>() {
                    @Override
                    public Observable<OAuthToken> call(OAuthLoginResult loginResult) {
                        // Refusal is judged here by isSuccess rather than by the ret code.
                        // Throwing skips the remaining calls and reaches onError as a
                        // ServerException.
                        if (!loginResult.isSuccess()) {
                            throw new ServerException(loginResult.getMsg());
                        }
                        loginResults[0] = loginResult;
                        return ApiFactory.Services.accountApi()
                                .translateAccessToken(loginResult.getRealUid(), loginResult.getToken());
                    }
                }).flatMap(new Func1<OAuthToken, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(OAuthToken token) {
                        tokens[0] = token;
                        return ApiFactory.Services.accountApi().queryProfile(token.getAccessToken());
                    }
                }).subscribeOnMainUI(new Observer<UserProfile>() {

            @Override
            public void onNext(UserProfile profile) {
                // Both holders are set, since this runs only after both flatMap steps succeeded.
                final AuthToken token = createCacheEntry(tokens[0], loginResults[0]);
                callback.onLoginSuccess(token, profile);
                VerifyCodeLogin.refreshBabyInfo(String.valueOf(profile.getUserId()));//成功登录后也需要更新Baby信息
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // Both branches report through onLoginError. A ServerException supplies
                // getErrorMsg, and any other throwable supplies getMessage, which may be null.
                if (throwable instanceof ServerException) {
                    ServerException e = (ServerException) throwable;
                    callback.onLoginError(e.getErrorMsg());
                } else {
                    callback.onLoginError(throwable.getMessage());
                }
            }
        });
        subscriptionHolder.addSubscription(subscription);
    }

    /**
     * onMessage and onVerifyCodeError serve requestVerifyCode; onLoginSuccess and onLoginError
     * serve loginByVerifyCode.
     */
    public interface VerifyCodeCallback {
        void onLoginSuccess(AuthToken token, UserProfile profile);

        void onLoginError(String msg);

        void onMessage(String msg);

        void onVerifyCodeError(String msg);
    }
}
