package com.jaltalor.platform.ui.webview.config;

/**
 * The screen that hosts a web page: the web clients report page state to it.
 */
public interface WebPageHost {
    void showNetworkError();

    void onPageLoaded();

    /**
     * The before/after pairs surround showing and hiding a full-screen custom view.
     */
    void beforeShowCustomView();

    void afterShowCustomView();

    void beforeHideCustomView();

    void afterHideCustomView();

    void onProgressChanged(int newProgress);
}
