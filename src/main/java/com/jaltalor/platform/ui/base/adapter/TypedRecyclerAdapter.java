/*
 * Adapter for ItemModel rows, where each row supplies its own view type through getViewType().
 */
package com.jaltalor.platform.ui.base.adapter;

import android.content.Context;

public abstract class TypedRecyclerAdapter extends BaseRecyclerAdapter<ItemModel> {
    public TypedRecyclerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }
}
