/*
 * Opens a web page in the base web screen, chosen by an action code. startWebActivity maps the
 * code to a URL and stores both in the intent; getUrl and getActionType read them back, and the
 * action decides whether the title is shown. The chrome client drives the progress bar and fills
 * an empty title from the page.
 */
package com.dradetix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dradetix.baseproject.base.activity.BaseWebActivity;

import java.util.Map;

public class WebActivity extends BaseWebActivity {
    public static final int ACTION_TEST = 10000;
    public static final int ACTION_FM = 10001;
    public static final int ACTION_HELP = 10002;
    public static final int ACTION_POLICY = 10003;

    /**
     * ACTION_FM takes its URL from params[0], so it needs at least one param. An unlisted action
     * leaves the URL empty, and no activity starts.
     */
    public static void startWebActivity(Activity activity, int action, String... params) {
        Intent intent = new Intent(activity, WebActivity.class);
        String url = "";
        switch (action) {
            case ACTION_FM:
                url = params[0];
                break;
            case ACTION_HELP:
                url = "http://download.example/agreement.html";
                break;
            case ACTION_POLICY:
                url = "http://version.example/policy.html";
                break;
            case ACTION_TEST:
                url = "http://debugtbs.qq.com";
                break;
        }
        timber.log.Timber.d("******************" + url + "******************");
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            intent.putExtra("action", action);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean hasBackButton() {
        return true;
    }

    @Override
    protected Map<String, String> getHeaders() {
        return null;
    }

    @Override
    protected Object getJsBridge() {
        return new ActivityHolder(this);
    }

    protected int getActionType() {
        // A missing extra defaults to ACTION_TEST, which hides the title.
        return getIntent().getIntExtra("action", ACTION_TEST);
    }

    @Override
    public String getUrl() {
        String url = getIntent().getStringExtra("url");
        // With no url extra, this falls back to the url query parameter of the intent data; for
        // data ending in ?url=X it returns X.
        if (TextUtils.isEmpty(url) && getIntent().getData() != null)
            return getIntent().getData().getQueryParameter("url");
        return url;
    }

    @Override
    protected WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100 and shows again for any lower value.
                super.onProgressChanged(view, newProgress);
                // 将进度条设置为已加载的进度
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (isTitleVisible()) {
                    // The page's own title is used only when the title is visible and no title
                    // text is already set.
                    if (TextUtils.isEmpty(getTitleText())) {
                        titleBar.setTitleText(title);
                    }
                }
            }
        };
    }

    @Override
    protected boolean isTitleVisible() {
        return getActionType() == ACTION_FM || getActionType() == ACTION_HELP || getActionType() == ACTION_POLICY;
    }

    private class ActivityHolder {
        protected Activity activity;

        public ActivityHolder(Activity activity) {
            this.activity = activity;
        }
    }
}
