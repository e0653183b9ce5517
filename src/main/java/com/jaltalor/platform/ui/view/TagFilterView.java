package com.jaltalor.platform.ui.view;

import android.content.Context;

/**
 * The tag filter over a subject's paid albums: the same filter rows as TagSelectView.
 */
public class TagFilterView extends TagSelectView {

    /**
     * Takes its rows from setTags and reports through SelectCallback, as TagSelectView does.
     */
    public TagFilterView(Context context) {
        super(context);
    }
}
