/*
 * Adapter for a list of DownloadTrack rows drawn by PlayingItemView. A PlayingItem supplied
 * through PlayingAware is stored once and handed to each row as it is bound, before the base
 * class's bind runs.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.ui.adapter.view.playing.PlayingItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.util.callback.PlayingAware;
import com.jaltalor.platform.util.callback.PlayingItem;

public class PlayingAdapter extends BaseRecyclerAdapter<DownloadTrack> implements PlayingAware {

    /**
     * Set by setPlayingItem and null until then. Null is passed on to rows unchanged.
     */
    private PlayingItem playingItem;

    public PlayingAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemRenderer createRenderer() {
        return new DefaultItemBinder() {
            
            
            @Override
            public View createView(int itemType) {
            return new PlayingItemView(context);
            }
        };
    }

    @Override
    public void setPlayingItem(PlayingItem item) {
        playingItem = item;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PlayingItemView) holder.itemView).setPlayingItem(playingItem);
        // The playing item is handed over before this call. A new item reaches rows already on
        // screen only when they are bound again.
        super.onBindViewHolder(holder, position);
    }
}
