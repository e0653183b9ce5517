/*
 * Lets a listener implement onItemSelect and still be passed wherever an OnItemClickListener is
 * expected; the default onItemClick forwards the item and position unchanged.
 */
package com.jaltalor.platform.ui.widget.callback;

import com.jaltalor.platform.ui.base.adapter.OnItemClickListener;

/**
 * SelectPopup's name for an item tap.
 */
public interface OnItemSelectListener extends OnItemClickListener {
    void onItemSelect(Object item, int position);

    @Override
    default void onItemClick(Object item, int position) {
        onItemSelect(item, position);
    }
}
