package com.jaltalor.platform.ui.webview.config;

import android.webkit.WebView;

import com.jaltalor.platform.ui.activity.WebViewActivity;

/**
 * Steps of a web page's life that a page client follows.
 */
public interface WebPageLifecycle {
    /**
     * true when the client handles the url itself, as with WebViewClient's method of that name.
     */
    boolean shouldOverrideUrlLoading(WebView webView, String url);

    void onCreate();

    void onWebViewCreated(WebViewActivity activity, WebView webView);

    void onResume();

    void onPageFinished(WebView webView, String url);

    void onPause();

    void onStop();

    void onDestroy();
}
