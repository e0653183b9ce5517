package com.dradetix.baseproject.ui;

public interface BaseView {
    /**
     * 默认对话框
     */
    void showLoading();

    void hideLoading();

    /**
     * 显示提示信息
     */
    void showMessage(String message, boolean status);
}
