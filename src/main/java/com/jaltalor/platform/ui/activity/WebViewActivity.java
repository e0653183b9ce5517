/*
 * Builds the page from the intent. start packs the url, the title, an optional extra as JSON and
 * an optional callback class name; onCreate reads them back, sets up the title bar and a web view
 * with JavaScript and DOM storage, then either loads the url itself or creates the callback by
 * reflection and lets it load. Both web clients receive this activity as their WebPageHost, whose
 * methods drive the progress bar, error view, title and full-screen container. Lifecycle events
 * are forwarded to the callback when there is one.
 */
package com.jaltalor.platform.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.webview.config.PageWebViewClient;
import com.jaltalor.platform.ui.webview.config.WebPageHost;
import com.jaltalor.platform.ui.webview.config.WebViewChromeClient;
import com.jaltalor.platform.util.GsonHelper;

/**
 * Shows a web page (extras "mUrl", "mTitle"). A {@link WebViewCallback} named at start may take over loading and
 * links; an extra object handed to {@link #start} is read back with {@link #getExtra(Class)}.
 */
public class WebViewActivity extends Activity implements WebPageHost {
    private CommonTitleView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private View errorView;
    private FrameLayout fullScreenContainer;
    private WebViewChromeClient chromeClient;
    private WebViewCallback callback;
    /**
     * The title from the intent; when it is empty, page titles passed to updateTitle replace it in
     * the bar.
     */
    private String title;

    public static void loadUrl(Activity activity, String url, String title) {
        start(activity, url, title, null, null);
    }

    /**
     * The callback is passed by class name and created with its no-argument constructor in
     * onCreate, so it must be a public, non-inner class that has one.
     */
    public static void start(Activity activity, String url, String title, Object extra, Class<? extends WebViewCallback> callbackClass) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("mUrl", url);
        intent.putExtra("mTitle", title);
        if (extra != null) {
            // Serialized with GsonHelper; getExtra deserializes it into whatever class the reader
            // names.
            intent.putExtra("extra", GsonHelper.toJson(extra));
        }
        if (callbackClass != null) {
            intent.putExtra("callback", callbackClass.getName());
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_web_view);
        titleView = findViewById(R.id.title_view);
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        errorView = findViewById(R.id.tv_error);
        fullScreenContainer = findViewById(R.id.layout_full_screen);
        title = getIntent().getStringExtra("mTitle");
        titleView.setActivity(this);
        titleView.setTitle(title);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The callback is asked first; if it consumes the link, the page client is not
                // consulted.
                return (callback != null && callback.shouldOverrideUrlLoading(view, url)) || super.shouldOverrideUrlLoading(view, url);
            }
        });
        chromeClient = new WebViewChromeClient(this);
        webView.setWebChromeClient(chromeClient);
        String url = getIntent().getStringExtra("mUrl");
        String callbackClass = getIntent().getStringExtra("callback");
        if (callbackClass == null) {
            // Without a callback, the activity loads the url itself; callback stays null and every
            // lifecycle forward is skipped.
            webView.loadUrl(url);
            return;
        }
        try {
            callback = (WebViewCallback) Class.forName(callbackClass).newInstance();
        } catch (Exception e) {
            // A class that cannot be found, cast or instantiated aborts onCreate.
            throw new IllegalStateException(e);
        }
        // Order matters: the url is set and attach stores the activity and web view before
        // postPayData runs, which by default loads that url through the stored view.
        callback.url = url;
        callback.attach(this, webView);
        callback.postPayData();
    }

    public <T> T getExtra(Class<T> clazz) {
        return GsonHelper.fromJson(getIntent().getStringExtra("extra"), clazz);
    }

    public FrameLayout getFullScreenContainer() {
        return fullScreenContainer;
    }

    public void fullViewAddView(View view) {
        fullScreenContainer.addView(view);
    }

    public void updateTitle(String pageTitle) {
        // A title given at start wins over page titles; for example, start with an empty title and
        // the page's own title shows.
        if (TextUtils.isEmpty(title)) {
            titleView.setTitle(pageTitle);
        }
    }

    @Override
    public void showNetworkError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageLoaded() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Entering full screen shows the container before hiding the web view; leaving shows the web
     * view before hiding the container, so one of them stays visible throughout.
     */
    @Override
    public void beforeShowCustomView() {
        fullScreenContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterShowCustomView() {
        webView.setVisibility(View.GONE);
    }

    @Override
    public void beforeHideCustomView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void afterHideCustomView() {
        fullScreenContainer.setVisibility(View.GONE);
    }

    @Override
    public void onProgressChanged(int newProgress) {
        progressBar.setProgress(newProgress);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for request code 66 are routed to the chrome client's permission handling.
        if (requestCode == 66) {
            chromeClient.handlePermissionsResult(grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WebViewChromeClient.REQUEST_CODE_FILE_CHOOSER) {
            chromeClient.handleMultiFileResult(data, resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen, then steps back in page history, and only then closes the
        // activity.
        if (chromeClient.isCustomViewShowing()) {
            chromeClient.onHideCustomView();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (callback != null) callback.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (callback != null) callback.onResume();
    }

    @Override
    protected void onPause() {
        if (callback != null) callback.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The callback is told before the web view is destroyed, so it can still use the view.
        if (callback != null) callback.onDestroy();
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Takes over a page: it loads the url (postPayData) and may consume links.
     */
    public static class WebViewCallback {
        protected WebViewActivity activity;
        protected WebView webView;
        protected String url;

        /**
         * attach only forwards to onCreate, so a subclass can override either one to receive the
         * activity and view.
         */
        public void attach(WebViewActivity activity, WebView webView) {
            onCreate(activity, webView);
        }

        public void onCreate(WebViewActivity activity, WebView webView) {
            this.activity = activity;
            this.webView = webView;
        }

        /**
         * Delegates to shouldOverrideUrl, which returns false, so by default no link is consumed.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return shouldOverrideUrl(webView, url);
        }

        public boolean shouldOverrideUrl(WebView view, String url) {
            return false;
        }

        public void postPayData() {
            webView.loadUrl(url);
        }

        public void onStart() {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onDestroy() {
        }
    }
}
