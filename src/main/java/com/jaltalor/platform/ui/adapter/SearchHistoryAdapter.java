/*
 * Binds keyword strings to list rows. The adapter supplies only how a row view is created, and
 * BaseRecyclerAdapter takes care of the rest.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.search.item.SearchHistoryItemView;

/**
 * The search page's history list: one SearchHistoryItemView row per keyword.
 */
public class SearchHistoryAdapter extends BaseRecyclerAdapter<String> {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemRenderer createRenderer() {
        // viewType is ignored, so every row is a new SearchHistoryItemView; context is the field
        // inherited from BaseRecyclerAdapter.
        return new DefaultItemBinder() {
            @Override
            public View createView(int viewType) {
                return new SearchHistoryItemView(context);
            }
        };
    }
}
