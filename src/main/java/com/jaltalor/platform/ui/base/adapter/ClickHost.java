package com.jaltalor.platform.ui.base.adapter;

import android.view.View;

/**
 * An item view that reports clicks on itself or its children, with its adapter position.
 */
public interface ClickHost {

    /**
     * position is handed back with every click of this view or its children.
     */
    void setClickListener(OnItemClickListener listener, int position);

    interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
