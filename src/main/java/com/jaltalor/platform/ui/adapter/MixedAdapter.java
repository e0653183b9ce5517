/*
 * Adapter for a play-history list that mixes PlayHistoryItem rows with other ItemModel entries.
 * getItemViewType picks a type for each item, and the renderer's createView turns that type into
 * either a divider or a recent-play row.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.http.bean.api.user.PlayHistoryResponse;
import com.jaltalor.platform.ui.adapter.view.item.DividerItemView;
import com.jaltalor.platform.ui.adapter.view.item.RecentPlayItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class MixedAdapter extends BaseRecyclerAdapter<Object> {

    public MixedAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemRenderer createRenderer() {
        return new DefaultItemBinder() {
            
            
            @Override
            public View createView(int itemType) {
            // Type 2 gets a divider. Every other type, including the 0 returned for history items,
            // gets a recent-play row.
            if (itemType == 2) {
                    return new DividerItemView(context);
                }
                return new RecentPlayItemView(context);
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        if (data instanceof PlayHistoryResponse.PlayHistoryItem) {
            return 0;
        }
        // Any item that is not a PlayHistoryItem must implement ItemModel, or this cast throws.
        return ((ItemModel) data).getViewType();
    }
}
