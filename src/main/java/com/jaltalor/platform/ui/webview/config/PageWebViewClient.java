/*
 * Routes WebView navigation: http and https links load in place, and any other scheme goes to an
 * external app through an ACTION_VIEW intent. When a page finishes, it tells the host, first
 * showing a network error if the device is offline. It also resets the initial scale after a sharp
 * zoom jump.
 */
package com.jaltalor.platform.ui.webview.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;

/**
 * Description: webview client
 *
 * @see WebViewClient
 */
public class PageWebViewClient extends WebViewClient {

    protected WebPageHost host;
    protected WebViewActivity activity;

    /**
     * The host must also be a WebViewActivity, or the cast throws ClassCastException; both fields
     * then hold the same object.
     */
    public PageWebViewClient(WebPageHost host) {
        this.host = host;
        activity = (WebViewActivity) host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.log("WebView", "shouldOverrideUrlLoading", url);
        if (TextUtils.isEmpty(url)) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // The check is case-sensitive, so a URL such as tel:123 goes external, and returning true
        // stops the WebView from loading it.
        if (!(url.startsWith("http:") || url.startsWith("https:"))) {
            handleExternalScheme(activity, url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The error is shown before onPageLoaded, which still runs when offline.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            host.showNetworkError();
        }
        host.onPageLoaded();
        super.onPageFinished(view, url);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
        // Example: a jump from 1.0 to 9.0 differs by 8, which is above 7, so the initial scale is
        // set to (1/9)*100, truncated to 11 percent.
        if (newScale - oldScale > 7) {
            view.setInitialScale((int) ((oldScale / newScale) * 100));
        }
    }

    /**
     * 交给外部应用打开非 http(s) 地址
     */
    private void handleExternalScheme(Activity activity, String url) {
        try {
            if (url.startsWith("weixin://wap/pay")) {
                //微信支付处理
            } else if (url.startsWith("alipays:")) {
                //支付宝支付处理
            }
            launchExternalIntent(url);
        } catch (Exception pEE) {
            pEE.printStackTrace();
        }
    }

    private void launchExternalIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If no installed app handles the scheme, nothing is launched and the link is silently
        // dropped.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, 999);
        }
    }
}
