package com.jaltalor.platform.ui.base.adapter;

/**
 * An item view that shows the item at a position.
 */
public interface ItemBinder<T> {
    /** Views override bind or bindData, whichever name they use: each calls the other. */
    default void bind(int position, T data) {
        bindData(position, data);
    }

    default void bindData(int position, T data) {
        bind(position, data);
    }
}
