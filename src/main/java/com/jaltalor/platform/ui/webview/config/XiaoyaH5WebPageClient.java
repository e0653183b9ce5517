/*
 * Wraps another WebPageLifecycle and forwards every lifecycle and URL call to it unchanged. It
 * adds one thing: when the WebView is created and a callback exists, a JsBridge is exposed to page
 * JavaScript as webViewModelHandler. Bridge methods run on a WebView background thread. Action
 * methods post their work to the WebView's thread and report to the WebPageCallback, while query
 * methods answer at once. Login data comes in from the page's localStorage and is turned into an
 * AuthToken and UserProfile; tokens go out through JsonMapper, built from SessionManager's current
 * session.
 */
package com.jaltalor.platform.ui.webview.config;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import androidx.annotation.Keep;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.DisplayUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.concurrent.FutureTask;

public class XiaoyaH5WebPageClient implements WebPageLifecycle {
    private final WebPageLifecycle delegate;
    private final WebPageCallback callback;
    /**
     * One JsonMapper is shared with the bridge; it holds no state, since each call reads the
     * session afresh.
     */
    private final JsonMapper mapper;

    public XiaoyaH5WebPageClient(WebPageLifecycle delegate, WebPageCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
        this.mapper = new JsonMapper();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return delegate.shouldOverrideUrlLoading(webView, url);
    }

    @Override
    public void onCreate() {
        delegate.onCreate();
    }

    @Override
    public void onWebViewCreated(WebViewActivity activity, WebView webView) {
        // Without a callback the page gets no bridge object, because every bridge action reports
        // to it. The bridge is added before the delegate sees the WebView.
        if (null != callback)
            webView.addJavascriptInterface(new JsBridge(callback, webView, mapper), "webViewModelHandler");

        delegate.onWebViewCreated(activity, webView);
    }

    @Override
    public void onResume() {
        delegate.onResume();
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        delegate.onPageFinished(webView, url);
    }

    @Override
    public void onPause() {
        delegate.onPause();
    }

    @Override
    public void onStop() {
        delegate.onStop();
    }

    @Override
    public void onDestroy() {
        delegate.onDestroy();
    }

    public static class JsBridge {

        private final WebView webView;
        private final WebPageCallback callback;
        private final JsonMapper mapper;
        /**
         * Cached after the first successful build; a failed build leaves it empty, so the next
         * query tries again.
         */
        private String appVersionInfo;

        public JsBridge(WebPageCallback callback, WebView webView, JsonMapper mapper) {
            this.callback = callback;
            this.webView = webView;
            this.mapper = mapper;
        }

        @JavascriptInterface
        public void xydm_sdk_login(String[] arr) {
            Log.v("XiaoyaH5", "xydm_sdk_login()");
            postToWebView(this::syncTokenFromWebStorage);
        }

        @JavascriptInterface
        public void xydm_sdk_login_pop(String[] arr) {
            Log.v("XiaoyaH5", "xydm_sdk_login_pop()");
            postToWebView(this::refreshUserInfo);
        }

        @JavascriptInterface
        public String queryXimalayaAccessToken() {
            return isTrustedPage() ? mapper.buildXmlyTokenJson() : null;
        }

        @JavascriptInterface
        public String queryXimalayaAppVersionInfo() {
            if (!TextUtils.isEmpty(appVersionInfo))
                return appVersionInfo;

            // Only appKey, sn and the package name come from the device; the other values are
            // fixed. Any exception is logged, and "{}" is returned uncached.
            try {
                Context context = webView.getContext();
                JSONObject obj = new JSONObject();
                obj.put("jaltalorPlatformType", "sdk");
                obj.put("systemOS", "android");
                obj.put("versionName", "1.5.13");
                obj.put("versionCode", 73);
                obj.put("channel", "common");
                obj.put("buildTime", "2021-08-23 19:09:50");
                obj.put("appKey", AppConfig.getInstance(context).getAppKey());
                obj.put("appSn", AppConfig.getInstance(context).getSn());
                obj.put("packageName", context.getPackageName());

                appVersionInfo = obj.toString();
                return appVersionInfo;
            } catch (Exception e) {
                Log.w("XiaoyaH5", "getAppVersionInfo(1) ", e);
            }

            return "{}";
        }

        @JavascriptInterface
        public void xydm_sdk_buy(String json) {
            // The payload is logged in full and then parsed on the WebView thread by handleBuy.
            Log.v("XiaoyaH5", "xydm_sdk_buy()" + json);
            postToWebView(() -> handleBuy(json));
        }

        @JavascriptInterface
        public void xydm_sdk_logout() {
            Log.v("XiaoyaH5", "xydm_sdk_logout()");
            postToWebView(callback::onLogout);
        }

        @JavascriptInterface
        public String query_ximalaya_access_token() {
            // Same checks as queryXimalayaAccessToken, but the JSON has the XmlyToken1 shape,
            // whose userInfo carries the stored refresh token.
            return isTrustedPage() ? mapper.buildXmlyToken1Json() : null;
        }

        /**
         * Tokens go only to a page of the hosts WebViewChromeClient trusts. The bridge is called on
         * a thread of its own, so the page's URL is read on the main thread, as WebView asks.
         */
        private boolean isTrustedPage() {
            FutureTask<String> pageUrl = new FutureTask<>(webView::getUrl);
            // Already on the main thread, the task runs inline. Posting it and then blocking on
            // get would wait on the main thread itself and never return.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                pageUrl.run();
            } else {
                new Handler(Looper.getMainLooper()).post(pageUrl);
            }
            try {
                // Blocks the bridge thread until the main thread has read the URL. A null URL, for
                // example before any page has loaded, is not trusted.
                String url = pageUrl.get();
                return url != null && WebViewChromeClient.isTrustedOrigin(Uri.parse(url));
            } catch (Exception e) {
                Log.w("XiaoyaH5", "isTrustedPage()", e);
                return false;
            }
        }

        @JavascriptInterface
        public void xydm_sdk_jump_page(String json) {
            Log.v("XiaoyaH5", "xydm_sdk_jump_page()" + json);
            postToWebView(() -> handleJumpPage(json));
        }

        @JavascriptInterface
        public void xydm_sdk_page_finish() {
            Log.v("XiaoyaH5", "xydm_sdk_page_finish()");
            // Both finish calls end in the same callback; no distinction is made.
            postToWebView(callback::onPageFinished);
        }

        @JavascriptInterface
        public void xydm_sdk_page_finish_immediately() {
            Log.v("XiaoyaH5", "xydm_sdk_page_finish_immediately()");
            postToWebView(callback::onPageFinished);
        }

        private void postToWebView(Runnable runnable) {
            // WebView.post runs the work on the WebView's UI thread, where the callback and
            // WebView calls belong; bridge calls arrive off it.
            webView.post(runnable);
        }

        private void handleJumpPage(String json) {
            try {
                // Expects {"type": int, "value": string, "title": string}. A missing or mistyped
                // key throws, which is logged, and the callback is not called.
                JSONObject obj = new JSONObject(json);

                int type = obj.getInt("type");
                String albumKindKey = obj.getString("value");
                String name = obj.getString("title");

                callback.onJumpPageRequest(type, albumKindKey, name);
            } catch (Exception e) {
                Log.w("XiaoyaH5", "xydm_sdk_jump_page()", e);
            }
        }

        private void syncTokenFromWebStorage() {
            // Joins both localStorage entries with "______". A missing entry becomes the text
            // "null" through JavaScript concatenation: for example, "null______{...}".
            webView.evaluateJavascript("javascript:(function(){return window.localStorage.getItem('ximalayaAccessToken') + '______' + window.localStorage.getItem('ximalaya-access-token')})()", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    if (null == s || s.isEmpty()) {
                        Log.w("XiaoyaH5", "onReceiveValue() " + s);
                        return;
                    }

                    Log.v("XiaoyaH5", "onReceiveValue()");
                    try {
                        // evaluateJavascript gives its result JSON-encoded, so the string arrives
                        // quoted. JSONTokener unquotes it, and any non-string result, such as
                        // null, is rejected.
                        Object decoded = new JSONTokener(s).nextValue();
                        if (!(decoded instanceof String)) {
                            Log.w("XiaoyaH5", "onReceiveValue() value ");
                            return;
                        }
                        s = (String) decoded;
                    } catch (JSONException e) {
                        Log.w("XiaoyaH5", "onReceiveValue() value ", e);
                        return;
                    }
                    // Exactly two parts are required. String.split drops trailing empty strings,
                    // so "abc______" yields one part and is rejected, as is a value that itself
                    // contains the separator.
                    String[] args = s.split("______");
                    if (args.length != 2) {
                        Log.w("XiaoyaH5", "onReceiveValue() args ");
                        return;
                    }

                    // args[0] is the ximalayaAccessToken entry in XmlyToken form; args[1] is the
                    // ximalaya-access-token entry in XmlyToken1 form.
                    Pair<AuthToken, UserProfile> infoPair = buildLoginPair(args[0], args[1]);
                    if (null == infoPair) {
                        Log.w("XiaoyaH5", "onReceiveValue() infoPair ");
                        return;
                    }

                    callback.onLoginSuccess(infoPair.first, infoPair.second);
                }
            });
        }

        private Pair<AuthToken, UserProfile> buildLoginPair(String xmlyTokenJson, String xmlyToken1Json) {
            XmlyToken xmlyToken = GsonHelper.fromJsonObject(xmlyTokenJson, XmlyToken.class);
            XmlyToken1 xmlyToken1 = GsonHelper.fromJsonObject(xmlyToken1Json, XmlyToken1.class);

            // The XmlyToken form wins when it has both token and userInfo. The XmlyToken1 form
            // then only supplies the refresh token.
            if (xmlyToken != null && xmlyToken.token != null && xmlyToken.userInfo != null) {
                AuthToken authToken = new AuthToken();
                authToken.setAccessToken(xmlyToken.token.access_token);
                authToken.setUserId(xmlyToken.token.uid);
                authToken.setScope(xmlyToken.token.scope);
                authToken.setExpiresIn(xmlyToken.token.expires_in);
                // Both expiry fields get the same expires_in value, and the login time is the
                // current wall-clock time in milliseconds.
                authToken.setExpiresInSeconds(authToken.getExpiresIn());
                authToken.setLoginTime(System.currentTimeMillis());

                UserProfile profile = new UserProfile();
                profile.setUserId(DisplayUtils.parseLong(xmlyToken.token.uid));
                profile.setNickname(xmlyToken.userInfo.nickname);
                profile.setAvatarUrl(xmlyToken.userInfo.avatar_url);
                profile.setVip(xmlyToken.userInfo.is_vip);
                profile.setVipExpiredAt(xmlyToken.userInfo.vip_expired_at);
                profile.setKind(xmlyToken.userInfo.kind);
                profile.setVerified(xmlyToken.userInfo.is_verified);

                if (xmlyToken1 != null && xmlyToken1.token != null && xmlyToken1.userInfo != null) {
                    // The "______" prefix marks a refresh token taken from the page; toH5UserInfo
                    // strips it on the way out. For example, "abc" is stored as "______abc" and
                    // returned as "abc".
                    authToken.setRefreshToken("______" + xmlyToken1.userInfo.token);
                }

                return new Pair<>(authToken, profile);
            } else if (xmlyToken1 != null && xmlyToken1.token != null && xmlyToken1.userInfo != null) {
                AuthToken authToken = new AuthToken();
                authToken.setAccessToken(xmlyToken1.token.access_token);
                authToken.setRefreshToken("______" + xmlyToken1.userInfo.token);
                authToken.setUserId(xmlyToken1.token.uid);
                authToken.setScope(xmlyToken1.token.scope);
                authToken.setExpiresIn(xmlyToken1.token.expires_in);
                authToken.setExpiresInSeconds(authToken.getExpiresIn());
                authToken.setLoginTime(System.currentTimeMillis());

                UserProfile profile = new UserProfile();
                profile.setUserId(DisplayUtils.parseLong(xmlyToken1.token.uid));
                profile.setNickname(xmlyToken1.userInfo.nickname);
                profile.setAvatarUrl(xmlyToken1.userInfo.largeLogo);
                profile.setVerified(xmlyToken1.userInfo.verified);

                return new Pair<>(authToken, profile);
            }

            // Neither form was complete, so syncTokenFromWebStorage logs this and reports no
            // login.
            return null;
        }

        private void refreshUserInfo() {
            callback.setUserInfoListener(new WebPageCallback.UserInfoListener() {
                @Override
                public void onUserInfoUpdated() {
                    // Tells the page, through its own webViewModelHandler.callback function, that
                    // the user info has changed.
                    webView.loadUrl("javascript:window.webViewModelHandler.callback('update_user_info', '')");
                }
            });
        }

        private void handleBuy(String json) {
            try {
                // All six keys are required; a missing one throws JSONException, which is logged,
                // and no purchase is reported. The price is narrowed from double to float.
                JSONObject obj = new JSONObject(json);

                String payContent = obj.getString("pay_content");
                int itemType = obj.getInt("item_type");
                int albumType = obj.getInt("album_type");
                String payTitle = obj.getString("pay_title");
                String payCoverUrl = obj.getString("pay_cover_url");
                double payPrice = obj.getDouble("pay_price");

                callback.onBuyRequest(itemType, payContent, albumType, payTitle, payCoverUrl, (float) payPrice);
            } catch (JSONException e) {
                Log.w("XiaoyaH5", "xydm_sdk_buy()", e);
            }
        }
    }

    /**
     * Builds the token JSON that the query methods return, from SessionManager's credential and
     * profile at the moment of the call.
     */
    public static class JsonMapper {

        private H5Profile toH5Profile(UserProfile profile) {
            H5Profile result = new H5Profile();
            result.avatar_url = profile.getAvatarUrl();
            result.id = profile.getUserId();
            result.is_verified = profile.isVerified();
            result.is_vip = profile.isVip();
            result.kind = profile.getKind();
            result.nickname = profile.getNickname();
            result.vip_expired_at = profile.getVipExpiredAt();
            return result;
        }

        private H5Token toH5Token(AuthToken token) {
            H5Token result = new H5Token();
            result.access_token = token.getAccessToken();
            result.expires_in = token.getExpiresIn();
            result.scope = token.getScope();
            result.uid = token.getUserId();
            return result;
        }

        private H5UserInfo toH5UserInfo(AuthToken token, UserProfile profile) {
            H5UserInfo result = new H5UserInfo();
            // The flags and empty phone are fixed values; only the logos, nickname, ids and token
            // come from the session. One avatar URL fills all three logo sizes.
            result.ret = 0;
            result.gotoBindMPhone = false;
            result.verified = false;
            result.smallLogo = profile.getAvatarUrl();
            result.largeLogo = profile.getAvatarUrl();

            String refreshToken = token.getRefreshToken();
            // Only a refresh token that carries the "______" prefix is passed to the page, minus
            // the prefix; any other token becomes "".
            if (refreshToken.startsWith("______"))
                result.token = refreshToken.replaceFirst("______", "");
            else result.token = "";

            result.isFirst = false;
            result.uid = profile.getUserId();
            result.success = true;
            result.isVEmail = false;
            result.nickname = profile.getNickname();
            result.mPhone = "";
            result.setPwd = true;
            result.middleLogo = profile.getAvatarUrl();
            result.realUid = profile.getUserId();
            result.loginFromId = 0;
            result.gotoValidateMobile = false;
            return result;
        }

        private String buildXmlyTokenJson() {
            AuthToken token = SessionManager.getInstance().getCredential();
            UserProfile profile = SessionManager.getInstance().getProfile();
            // Either part missing means no signed-in session, and the page receives null.
            if (token == null || profile == null)
                return null;

            XmlyToken xmlyToken = new XmlyToken();
            xmlyToken.token = toH5Token(token);
            xmlyToken.userInfo = toH5Profile(profile);
            return new Gson().toJson(xmlyToken);
        }

        private String buildXmlyToken1Json() {
            AuthToken token = SessionManager.getInstance().getCredential();
            UserProfile profile = SessionManager.getInstance().getProfile();
            if (token == null || profile == null)
                return null;

            XmlyToken1 xmlyToken = new XmlyToken1();
            xmlyToken.token = toH5Token(token);
            xmlyToken.userInfo = toH5UserInfo(token, profile);
            return new Gson().toJson(xmlyToken);
        }
    }

    /**
     * JSON shape of the ximalaya-access-token entry, read in buildLoginPair and written by
     * buildXmlyToken1Json.
     */
    @Keep
    public static class XmlyToken1 {
        public H5Token token;
        public H5UserInfo userInfo;
    }

    /**
     * JSON shape of the ximalayaAccessToken entry, read in buildLoginPair and written by
     * buildXmlyTokenJson.
     */
    @Keep
    public static class XmlyToken {
        public H5Token token;
        public H5Profile userInfo;
    }

    @Keep
    public static class H5Token {
        public String access_token;
        public long expires_in;
        public String scope;
        public String uid;
    }

    /**
     * Private fields are still written, since Gson serializes fields regardless of visibility.
     */
    @Keep
    public static class H5Profile {
        private String avatar_url;
        private long id;
        private boolean is_verified;
        private boolean is_vip;
        private String kind;
        private String nickname;
        private long vip_expired_at;
    }

    /**
     * The keys mirror the page's user-info object; Gson leaves out null fields by default.
     */
    @Keep
    public static class H5UserInfo {
        private int ret;
        private boolean isFirst;
        private boolean gotoBindMPhone;
        private boolean success;
        private boolean isVEmail;
        private boolean setPwd;
        private String token;
        private boolean verified;
        private String smallLogo;
        private String largeLogo;
        private String middleLogo;
        private String nickname;
        private String mPhone;
        private boolean gotoValidateMobile;
        private long uid;
        private long realUid;
        private String msg;
        private int loginFromId;
    }
}
