package com.dradetix.baseproject.base.activity;

/**
 * A title-bar screen that may hide its title bar through isTitleBarEnabled().
 */
public abstract class BaseActivity extends BaseTitleBarActivity {

    protected boolean isTitleBarEnabled() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return isTitleBarEnabled();
    }
}
