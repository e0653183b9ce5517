/*
 * Runs a web-based login. startH5Login asks the server for a login page URL, passing a
 * custom-scheme callback address and the allowed providers, then opens that page in
 * WebViewActivity with H5LoginClient as the page callback. H5LoginClient intercepts navigation to
 * the callback address, reads the token, uid, refresh token and expiry from its query, and hands
 * them to AccountLogin, which answers through the LoginCallback methods. On success the credential
 * and profile are stored in SessionManager, an event with code 1 is posted on RxEventBus, and the
 * web activity is closed.
 */
package com.jaltalor.platform.h5;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.jaltalor.platform.auth.account.AccountLogin;
import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.user.oauth.LoginUrlResponse;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

// 通过H5页面登录，登录结果经回调地址的查询参数返回
public class H5LoginManager {

    /**
     * Private, so the only instance is the one InstanceHolder creates when that class is first
     * used.
     */
    private H5LoginManager() {
    }

    public static H5LoginManager getInstance() {
        return InstanceHolder.instance;
    }

    public void startH5Login(Activity activity) {
        if (activity == null) {
            return;
        }
        // The callback address must match the prefix checked in shouldOverrideUrlLoading, or the
        // redirect is never intercepted.
        ApiFactory.Services.accountApi().loginByH5("ximalayaos://com.jaltalor.platform/h5login", "weixin,qq,weibo")
                .subscribeOnMainUI(new CommonObserver<LoginUrlResponse>() {
                    @Override
                    public void onNext(LoginUrlResponse response) {
                        WebViewActivity.start(activity, response.getLoginUrl(), "", null, H5LoginClient.class);
                    }

                    @Override
                    public void onError(String msg) {
                        // A failed URL request only shows the server message; no page is opened.
                        ToastUtils.showToastText(msg);
                    }
                });
    }

    public static class H5LoginClient extends WebViewActivity.WebViewCallback implements AccountLogin.LoginCallback, SubscriptionEnable {

        private AccountLogin loginPresenter;
        private WebViewActivity activity;

        @Override
        public void attach(WebViewActivity activity, WebView webView) {
            super.attach(activity, webView);
            this.activity = activity;
            // AccountLogin gets this object as both its login callback and its subscription
            // holder; attach must run before any URL is intercepted, since loginPresenter is
            // created only here.
            loginPresenter = new AccountLogin(this, this);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            boolean overrideLoading;
            // 拦截登录回调地址，从参数中取出授权信息
            if (!TextUtils.isEmpty(url) && url.startsWith("ximalayaos://com.jaltalor.platform/h5login")) {
                Uri uri = Uri.parse(url);
                // Parameters missing from the URL come back null and are passed on as they are;
                // expireIn is converted with DisplayUtils.parseLong.
                String token = uri.getQueryParameter("ximalayaAccessToken");
                String uid = uri.getQueryParameter("ximalayaUid");
                String refresh = uri.getQueryParameter("ximalayaRefreshToken");
                String expireIn = uri.getQueryParameter("ximalayaExpiresIn");
                loginPresenter.saveCredentials(uid, token, refresh, DisplayUtils.parseLong(expireIn));
                // Returning true stops the WebView from trying to load the custom-scheme address
                // itself.
                overrideLoading = true;
            } else {
                overrideLoading = super.shouldOverrideUrlLoading(webView, url);
            }
            return overrideLoading;
        }

        @Override
        public void addSubscription(Subscription subscription) {
        }

        @Override
        public void onLoginSuccess(AuthToken token, UserProfile profile) {
            SessionManager.getInstance().setCredential(token);
            SessionManager.getInstance().setProfile(profile);
            // Event code 1 is posted with no payload so subscribers can react to the new session.
            RxEventBus.getInstance().post(1, new RxEventMessage(1, null));
            ToastUtils.showToastText("登录成功");
            // Only success closes the page; onLoginFailed just shows a toast and leaves the
            // WebView open.
            activity.finish();
        }

        @Override
        public void onLoginFailed(String msg) {
            ToastUtils.showToastText("登录失败");
        }

        @Override
        public void onLoginError(String msg) {
        }
    }

    public static class InstanceHolder {

        private static H5LoginManager instance = new H5LoginManager();
    }
}
