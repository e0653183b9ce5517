package com.jaltalor.platform.databinding;

import android.view.View;

/** The views of a search result pane. */
public abstract class RecommendBinding extends ViewBinding {
    /**
     * Lets the result pane and the no-result pane be held as one type.
     */
    protected RecommendBinding(View root) {
        super(root);
    }
}
