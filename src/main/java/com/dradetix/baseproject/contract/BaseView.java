/*
 * Declares the callbacks a screen offers for loading, injection and messages.
 */
package com.dradetix.baseproject.contract;

public interface BaseView {
    /**
     * 默认对话框
     */
    void showLoading();

    void injectDependencies();

    /**
     * 显示提示信息
     */
    void showMessage(String message, boolean status);
}
