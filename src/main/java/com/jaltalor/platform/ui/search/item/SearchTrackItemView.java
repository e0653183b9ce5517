/*
 * A track row in search results that reuses BaseTrackSearchItemView with its own layout and adds
 * nothing in handleItem.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.view.item.BaseTrackSearchItemView;

public class SearchTrackItemView extends BaseTrackSearchItemView {
    public SearchTrackItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_track_search;
    }

    @Override
    protected void handleItem(int position, String item) {
    }
}
