/*
 * Wraps each screen's layout. setContentView loads the shared title-bar layout and inflates the
 * subclass's layout into its content container. setupTitleBar sets the title and the right button
 * from the subclass's getters, and each is left untouched when its getter returns null or empty.
 */
package com.dradetix.baseproject.base.activity;

import android.text.TextUtils;

import com.dradetix.baseproject.R;

/**
 * Puts the screen's layout under a title bar with a back button, the title from getTitleText()
 * and a right button from getRightText() that calls onRightClick().
 */
public abstract class BaseTitleBarActivity extends BaseSchemeActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base_title_bar);
        // attachToRoot true adds the subclass layout inside fl_contenview, using that container's
        // layout params.
        getLayoutInflater().inflate(layoutResID, findViewById(R.id.fl_contenview), true);
    }

    @Override
    protected boolean hasBackButton() {
        return true;
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // getTitleText() is called twice, so it must return the same value on both calls.
        if (!TextUtils.isEmpty(getTitleText())) {
            titleBar.setTitleText(getTitleText());
        }
        if (!TextUtils.isEmpty(getRightText())) {
            // The click forwards to onRightClick(), which does nothing unless a subclass overrides
            // it.
            titleBar.setRightImageAndClick(0, getRightText(), v -> onRightClick());
        }
    }

    /**
     * Runs initListener(); a subclass that overrides initView and has listeners calls super.
     */
    @Override
    protected void initView() {
        initListener();
    }

    protected void initListener() {
    }

    public String getTitleText() {
        return null;
    }

    public String getRightText() {
        return null;
    }

    public void onRightClick() {
    }
}
