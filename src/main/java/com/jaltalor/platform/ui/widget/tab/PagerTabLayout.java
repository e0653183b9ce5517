package com.jaltalor.platform.ui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab strip over a ViewPager of pages (setupWithViewPager): one tab per page title.
 */
public class PagerTabLayout extends TabLayout {

    /**
     * Adds only its name; the two-argument constructor is the one layouts inflate.
     */
    public PagerTabLayout(Context context) {
        super(context);
    }

    public PagerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
