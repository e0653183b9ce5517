package com.jaltalor.platform.ui.base.adapter;

/**
 * An item view that shows the item at a position.
 */
public interface ItemBinder<T> {
    void bind(int position, T data);
}
