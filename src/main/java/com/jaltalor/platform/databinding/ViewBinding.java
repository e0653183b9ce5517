package com.jaltalor.platform.databinding;

import android.view.View;

/**
 * The views of one inflated layout, looked up once by id.
 */
public abstract class ViewBinding {

    protected final View root;

    protected ViewBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /**
     * Returns null for an id not in the layout; a wrong view class throws ClassCastException at
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T find(int id) {
        return (T) root.findViewById(id);
    }
}
