package com.dradetix.baseproject.base.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dradetix.baseproject.R;

import java.util.Map;

/**
 * Shows the page of getUrl() in a WebView under the title bar, with the request headers of
 * getHeaders() and the object of getJsBridge() reachable from the page's scripts as "android".
 */
public abstract class BaseWebActivity extends BaseTitleBarActivity {
    protected WebView webView;
    protected ProgressBar progressBar;

    public abstract String getUrl();

    protected Map<String, String> getHeaders() {
        return null;
    }

    protected Object getJsBridge() {
        return null;
    }

    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient();
    }

    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return isTitleVisible();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        super.initView();
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        Object jsBridge = getJsBridge();
        if (jsBridge != null) {
            webView.addJavascriptInterface(jsBridge, "android");
        }
    }

    @Override
    protected void initData() {
        Map<String, String> headers = getHeaders();
        if (headers == null) {
            webView.loadUrl(getUrl());
        } else {
            webView.loadUrl(getUrl(), headers);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
