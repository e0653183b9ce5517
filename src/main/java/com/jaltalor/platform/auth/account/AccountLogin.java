/*
 * Signs a user in with user name and password through three remote calls in sequence: a login call
 * carrying the hashed password, a call that exchanges the returned uid and token for an OAuth
 * token, and a profile query made with that access token. Results from the first two calls are
 * held in one-element arrays so that the final observer can build an AuthToken once the profile
 * arrives. Outcomes go to LoginCallback, and each subscription is handed to the SubscriptionEnable
 * holder. saveCredentials takes a token obtained elsewhere and finishes the same success path with
 * only the profile query.
 */
package com.jaltalor.platform.auth.account;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthLoginResult;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthToken;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.math.BigInteger;
import java.security.MessageDigest;

public class AccountLogin {

    /**
     * Receives every subscription this class starts; loginByAccount uses it without a null check,
     * so it must be non-null there.
     */
    private SubscriptionEnable subscriptionHolder;
    /**
     * Receives login outcomes; only saveCredentials checks it for null.
     */
    private LoginCallback callback;

    public AccountLogin(SubscriptionEnable subscriptionHolder, LoginCallback callback) {
        this.subscriptionHolder = subscriptionHolder;
        this.callback = callback;
    }

    /**
     * Builds the cached token from the token exchange and the earlier login result. The refresh
     * token is the login token behind a fixed prefix rather than a field of tokenResp, and the
     * expiry is copied into both expiry fields. The login time is the local clock when the profile
     * arrived.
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
     * Returns the lowercase hex MD5 of str, encoded with the platform default charset, or null if
     * hashing throws. Signum 1 keeps the BigInteger non-negative, and %032x restores the leading
     * zeros it drops: a digest whose first byte is 0x0a would otherwise print only 31 digits.
     */
    private String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 用户名密码登录
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void loginByAccount(String userName, String password){
        // Captured locals must be effectively final, so one-element arrays serve as holders the
        // anonymous classes can write to; the two flatMap steps fill them in order before onNext
        // reads them.
        OAuthLoginResult[] loginResults = new OAuthLoginResult[1];
        OAuthToken[] tokens = new OAuthToken[1];
        Subscription subscription = ApiFactory.Services.accountApi()
                .loginByAccount(userName, md5(password))
                .flatMap(new Func1<OAuthLoginResult, Observable<OAuthToken>>() {
                    @Override
                    public Observable<OAuthToken> call(OAuthLoginResult loginResult) {
                        // A nonzero ret means the server refused the login. Throwing ends the
                        // chain, skips the token and profile calls, and reaches onError as a
                        // ServerException.
                        if (loginResult.getRet() != 0) {
                            throw new ServerException(loginResult.getMsg());
                        }
                        loginResults[0] = loginResult;
                        return ApiFactory.Services.accountApi()
                                .translateAccessToken(loginResult.getRealUid(), loginResult.getToken());
                    }
                })
                .flatMap(new Func1<OAuthToken, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(OAuthToken token) {
                        // Saved here because the next step passes on only the profile.
                        tokens[0] = token;
                        return ApiFactory.Services.accountApi().queryProfile(token.getAccessToken());
                    }
                }).subscribeOnMainUI(new Observer<UserProfile>() {

            @Override
            public void onNext(UserProfile profile) {
                // Both holders are set by now, since onNext only runs after both flatMap steps
                // succeeded.
                AuthToken authToken = createCacheEntry(tokens[0], loginResults[0]);
                callback.onLoginSuccess(authToken, profile);
                VerifyCodeLogin.refreshBabyInfo(String.valueOf(profile.getUserId()));//成功登录后也需要更新Baby信息
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                // A ServerException is a refusal from the server and goes to onLoginFailed with
                // its error message; any other throwable, such as a transport failure, goes to
                // onLoginError.
                if (throwable instanceof ServerException) {
                    ServerException e = (ServerException) throwable;
                    callback.onLoginFailed(e.getErrorMsg());
                } else {
                    callback.onLoginError(throwable.getMessage());
                }
            }
        });
        // Ties the whole request chain to the holder, which then owns its lifetime.
        subscriptionHolder.addSubscription(subscription);

    }

    /**
     * Completes a login from a token obtained outside this class. It queries the profile with
     * accessToken and builds the AuthToken from the arguments, taking the user id from the
     * returned profile. Failures reach only onLoginFailed, and a null callback or holder is
     * tolerated.
     */
    public void saveCredentials(final String uid, final String accessToken, final String refreshToken, final long expiresIn) {
        Subscription subscription = ApiFactory.Services.accountApi().queryProfile(accessToken)
                .subscribeOnMainUI(new CommonObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile userProfile) {
                        AuthToken authToken = new AuthToken();
                        authToken.setAccessToken(accessToken);
                        authToken.setRefreshToken(refreshToken);
                        authToken.setExpiresIn(expiresIn);
                        authToken.setExpiresInSeconds(authToken.getExpiresIn());
                        authToken.setUserId(String.valueOf(userProfile.getUserId()));
                        authToken.setLoginTime(System.currentTimeMillis());

                        if (callback != null) {
                            callback.onLoginSuccess(authToken, userProfile);
                        }
                        VerifyCodeLogin.refreshBabyInfo(String.valueOf(userProfile.getUserId()));//成功登录后也需要更新Baby信息
                    }

                    @Override
                    public void onError(String msg) {
                        if (callback != null) {
                            callback.onLoginFailed(msg);
                        }
                    }
                });

        if (subscriptionHolder != null) {
            subscriptionHolder.addSubscription(subscription);
        }
    }

    /**
     * For loginByAccount, onLoginFailed receives server refusals and onLoginError receives every
     * other error.
     */
    public interface LoginCallback {
        void onLoginSuccess(AuthToken authToken, UserProfile userProfile);

        void onLoginFailed(String msg);

        void onLoginError(String msg);
    }
}
