/*
 * Adapter for an album's track list in which every row is an OrderItemView. On each bind the row
 * receives the playing item, the order item and this adapter as its download checker, and only
 * then does the base class bind it.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.ui.adapter.item.album.OrderItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.util.callback.DownloadedTrack;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.platform.util.callback.PlayingAware;
import com.jaltalor.platform.util.callback.PlayingItem;

import java.util.HashMap;
import java.util.Map;

/**
 * Track list adapter; every row must be an OrderItemView because the bind casts without checking.
 */
public class TrackAdapter extends BaseRecyclerAdapter<AlbumDetailResponse.AlbumTrack>
        implements DownloadedTrack, PlayingAware {

    private PlayingItem playingItem;
    private OrderItem orderItem;
    private Map<String, Boolean> checkedMap = new HashMap<>();

    public TrackAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemRenderer createRenderer() {
        return new DefaultItemBinder() {
            
            
            @Override
            public View createView(int itemType) {
            return new OrderItemView(context);
            }
        };
    }

    /**
     * The order item is read only at bind time, so rows already shown keep the previous one until
     * they are bound again.
     */
    public void setOrder(OrderItem item) {
        orderItem = item;
    }

    @Override
    public void setPlayingItem(PlayingItem item) {
        // Only stores the item for later binds; no row is refreshed here.
        playingItem = item;
    }

    public void clearChecked() {
        checkedMap.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderItemView view = (OrderItemView) holder.itemView;
        view.setPlayingItem(playingItem);
        // This adapter is the DownloadedTrack source the row is given.
        view.setDownloadedItem(this);
        view.setOrderItem(orderItem);
        super.onBindViewHolder(holder, position);
    }
}
