/*
 * Runs a login that hands off to an external app. requestQuickLogin fetches the app key, redirect
 * URL and package name from the server, builds OauthParams and asks the callback to start the
 * external login activity with request code 4096. The host must forward its activity results to
 * onActivityResult, which turns the returned extras into an AuthToken and queries the user profile
 * with that access token before reporting success. Each network Subscription goes to the supplied
 * holder, and results reach the host through OauthCallback.
 */
package com.jaltalor.platform.auth.oauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltalor.platform.auth.account.VerifyCodeLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.user.oauth.OAuthAppConfig;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public class OauthLoginLauncher {

    private Context context;
    private SubscriptionEnable subscriptionHolder;
    /**
     * Receives the outcomes and also launches the activity, so the Activity or Fragment that owns
     * the result is the one that starts the login.
     */
    private OauthCallback callback;

    public OauthLoginLauncher(Context context, OauthCallback callback, SubscriptionEnable subscriptionHolder) {
        this.context = context;
        this.callback = callback;
        this.subscriptionHolder = subscriptionHolder;
    }

    /**
     * 获取用户信息
     *
     * @param token 授权登录得到的AuthToken
     */
    private void fetchProfile(final AuthToken token) {
        // Runs only after onActivityResult has built the token; the request is authorized by the
        // new access token, and the profile's numeric userId replaces the uid the external app
        // returned.
        Subscription subscription = ApiFactory.Services.accountApi().queryProfile(token.getAccessToken())
                .subscribeOnMainUI(new CommonObserver<UserProfile>() {
                    @Override
                    public void onNext(UserProfile userProfile) {
                        token.setUserId(String.valueOf(userProfile.getUserId()));
                        callback.onLoginSuccess(token, userProfile);
                        VerifyCodeLogin.refreshBabyInfo(token.getUserId());//成功登录后也需要更新Baby信息
                    }

                    @Override
                    public void onError(String msg) {
                        // The token is not handed on here; the callback gets only the message.
                        callback.onLoginFailed("用户信息拉取失败！");
                    }
                });
        subscriptionHolder.addSubscription(subscription);
    }

    /**
     * Returns false when no activity resolves the intent, when the target package's version code
     * is below 118, or when the launch throws ActivityNotFoundException. Grant type falls back to
     * "token" when empty, and device type is set to "2" before the params are copied into the
     * intent extras.
     */
    private boolean launchOauthActivity(OauthParams oauthParams, String grantType, boolean isQuickLogin) {
        Intent intent = new Intent();
        intent.setClassName("com.ximalaya.ting.android", "com.ximalaya.ting.android.activity.account.LoginActivity");
        intent.putExtra("login_from_oauth_sdk", true);
        intent.putExtra("is_quick_login", isQuickLogin);
        oauthParams.setGrantType(TextUtils.isEmpty(grantType)?"token":grantType);
        oauthParams.setDeviceType("2");
        Bundle bundle = oauthParams.toBundle();
        intent.putExtras(bundle);
        if (!PackageUtils.isIntentAvailable(context, intent)) {
            return false;
        } else {
            // 需要喜马拉雅App的版本号不低于118
            boolean supported = PackageUtils.getVersionCode(context, "com.ximalaya.ting.android") >= 118;
            if (supported) {
                try {
                    // 4096 must match the check in onActivityResult, or the result is ignored.
                    callback.startActivityForResult(intent, 4096);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            return false;
        }
    }

    /**
     * 请求授权登录
     */
    public void requestQuickLogin() {
        Subscription subscription = ApiFactory.Services.accountApi().quickLoginParams()
                .subscribeOnMainUI(new CommonObserver<OAuthAppConfig>() {
                    @Override
                    public void onNext(OAuthAppConfig result) {
                        //获取app appkey等信息
                        OauthParams oauthParams = new OauthParams(context,
                                result.getAppKey(), AppConfig.getInstance(context).getAppSecret(), result.getRedirectUrl(), result.getPackageName());
                        // Any false return, including a version code that is too low, leads to the
                        // same not-installed message.
                        if (!launchOauthActivity(oauthParams, "token", false)) {
                            callback.onAppNotInstalled("未检测到喜马拉雅App，请先安装！");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onLoginFailed("获取状态失败，请稍后再试！");
                    }
                });
        subscriptionHolder.addSubscription(subscription);
    }

    /**
     * Activity 的 startActivityForResult 或者 Fragment 的 startActivityForResult 回调时调用
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        Intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so the host can forward every result here; any result
        // other than RESULT_OK is reported as a cancelled login.
        if (requestCode == 4096) {
            if (resultCode != Activity.RESULT_OK) {
                callback.onLoginFailed("登录已取消");
                return;
            }

            AuthToken authToken = new AuthToken();
            authToken.setAccessToken(data.getStringExtra("access_token"));
            authToken.setRefreshToken(data.getStringExtra("refresh_token"));
            authToken.setUserId(data.getStringExtra("uid"));
            authToken.setDeviceId(data.getStringExtra("device_id"));
            authToken.setScope(data.getStringExtra("scope"));
            // expires_in arrives as a string and is parsed with 7200 as the default value; the
            // same number is stored both as expiresIn and expiresInSeconds, and loginTime records
            // when the token was received.
            authToken.setExpiresIn(DisplayUtils.parseInt(data.getStringExtra("expires_in"), 7200));
            authToken.setExpiresInSeconds(authToken.getExpiresIn());
            authToken.setLoginTime(System.currentTimeMillis());

            fetchProfile(authToken);
        }
    }

    /**
     * startActivityForResult is left to the host so the result comes back to whichever Activity or
     * Fragment launched it, which then passes it to onActivityResult.
     */
    public interface OauthCallback {
        void startActivityForResult(Intent intent, int requestCode);

        void onLoginSuccess(AuthToken authToken, UserProfile profile);

        void onLoginFailed(String msg);

        void onAppNotInstalled(String msg);
    }
}
