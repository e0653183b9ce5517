package com.dradetix.baseproject.base.activity;

/**
 * A title-bar screen that names its title getBarTitle().
 */
public abstract class TitleBarActivity extends BaseTitleBarActivity {

    public String getBarTitle() {
        return null;
    }

    @Override
    public String getTitleText() {
        return getBarTitle();
    }
}
