package com.jaltalor.platform.ui.base.adapter;

/**
 * An item of a multi-layout list; its view type picks the layout.
 */
public interface ItemModel {
    /**
     * Items that need different layouts must return different values; items that share a value
     * share a layout.
     */
    int getViewType();
}
