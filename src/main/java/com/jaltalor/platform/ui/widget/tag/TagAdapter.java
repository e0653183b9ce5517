/*
 * Keeps the list it is given, not copied, and hands items out by position for createView to turn
 * into views; a null list counts as zero items.
 */
package com.jaltalor.platform.ui.widget.tag;

import android.view.View;

import java.util.List;

/**
 * Makes one view per item of a TagLayout.
 */
public abstract class TagAdapter<T> {
    private final List<T> data;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View createView(TagItem parent, int position, T data);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }
}
