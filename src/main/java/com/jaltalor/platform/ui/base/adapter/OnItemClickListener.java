package com.jaltalor.platform.ui.base.adapter;

/**
 * A tap on one of a list's items: the item and its position.
 */
public interface OnItemClickListener {
    /**
     * item is the tapped object itself; position is its index in the list.
     */
    void onItemClick(Object item, int position);
}
