/*
 * Adds swipe-to-close in two steps: onCreate builds the SwipeHelper, prepares its layout and hooks
 * a SwipeCloseListener, then onPostCreate attaches it after the subclass's onCreate has run.
 */
package com.jaltalor.platform.ui.base.swipe;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Activity whose content can be swiped off to the right to close it.
 */
public class SwipeBackActivity extends FragmentActivity {

    private SwipeHelper swipeHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeHelper = new SwipeHelper(this);
        swipeHelper.initLayout();
        swipeHelper.getSwipeLayout().setSwipeListener(new SwipeCloseListener(this));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeHelper.attachToActivity();
    }

    /**
     * Valid only after onCreate, once swipeHelper exists.
     */
    public void setSwipeBackEnable(boolean enable) {
        swipeHelper.getSwipeLayout().setSwipeBackEnable(enable);
    }
}
