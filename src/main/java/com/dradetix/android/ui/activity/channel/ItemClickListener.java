/*
 * Forwards taps on a region row to the owning ChannelLocationActivity through the helper's
 * activity field. Long presses are not consumed.
 */
package com.dradetix.android.ui.activity.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.dradetix.android.entity.ChannelLocationBean;

class ItemClickListener implements MultiItemTypeAdapter.OnItemClickListener {
    final LocationListHelper helper;

    ItemClickListener(LocationListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // position indexes helper.items directly, so it assumes the adapter rows and that list
        // line up one-to-one.
        ChannelLocationBean area = helper.items.get(position);
        helper.activity.onLocationSelected(area);
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }
}
