/*
 * Frame-layout base view that inflates its layout into itself during construction and then calls
 * its setup hooks. Every constructor goes through initAttributes, which runs getLayoutId, then
 * initViews, initListeners and initData in that order. Because this happens inside the superclass
 * constructor, these overrides run before the subclass's own fields are initialised.
 */
package com.jaltalor.platform.ui.base.adapter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 自定义View基类
 */
public abstract class BaseCustomView extends FrameLayout implements View.OnClickListener {

    private AttributeSet attributeSet;

    public BaseCustomView(Context context) {
        super(context);
        initAttributes(null);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BaseCustomView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Stored before the hooks run so they can read it through getAttributeSet; it is null when
        // the view is built from code.
        this.attributeSet = attrs;
        // The layout is attached to this frame, so initViews can find its children.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        initViews();
        initListeners();
        initData();
    }

    /**
     * 初始化view
     */
    protected abstract void initViews();

    /**
     * 初始化监听事件
     */
    protected void initListeners() {
    }

    /**
     * 初始化其他数据
     */
    protected void initData() {
    }

    protected AttributeSet getAttributeSet() {
        return attributeSet;
    }

    /**
     * 获取布局layout
     */
    protected abstract int getLayoutId();

    @Override
    public void onClick(View v) {

    }
}
