package com.jaltalor.platform.ui.widget.tab;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's tab strip: the material TabLayout under the SDK's own name (its Tab and OnTabSelectedListener too).
 */
public class TabLayout extends com.google.android.material.tabs.TabLayout {

    public TabLayout(Context context) {
        super(context);
    }

    /**
     * Used when inflated from XML; attributes go straight to the material TabLayout.
     */
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
