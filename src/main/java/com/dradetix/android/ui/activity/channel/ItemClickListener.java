package com.dradetix.android.ui.activity.channel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import b.f.a.a.b_2;

import com.dradetix.android.entity.ChannelLocationBean;

/**
 * Opens or returns the tapped region; long presses are not consumed.
 */
class ItemClickListener implements b_2.c_2 {
    final LocationListHelper helper;

    ItemClickListener(LocationListHelper helper) {
        this.helper = helper;
    }

    @Override
    public void a(View view, RecyclerView.ViewHolder viewHolder, int position) {
        // position is the adapter index, which matches items because the adapter is built directly
        // on that list.
        ChannelLocationBean area = helper.items.get(position);
        helper.activity.onLocationSelected(area);
    }

    @Override
    public boolean b(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }
}
