/*
 * Drives the region grid for ChannelLocationActivity. It builds a four-column adapter over items,
 * in which a tap reaches the activity via ItemClickListener. loadData asks ChannelRepository for
 * the children of activity.currentArea, and LocationSubscriber writes the response back into this
 * helper. The activity and this helper share currentArea and items.
 */
package com.dradetix.android.ui.activity.channel;

import android.graphics.Color;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.dradetix.android.entity.ChannelLocationBean;
import com.dradetix.android.repository.ChannelRepository;
import com.dradetix.baseproject.net.api.ApiClient;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.list.ListPageHelper;
import com.dradetix.baseproject.widget.decoration.GridInsetDecoration;
import com.netradio.tingduoduo.R;

class LocationListHelper extends ListPageHelper<ChannelLocationBean> {
    final ChannelLocationActivity activity;

    LocationListHelper(ChannelLocationActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        // Reuses the channel-type item layout and shows only the area name in R.id.tv.
        MultiItemTypeAdapter<ChannelLocationBean> adapter = new CommonAdapter<ChannelLocationBean>(context, R.layout.item_channel_type_list, items) {
            @Override
            protected void convert(ViewHolder holder, ChannelLocationBean area, int position) {
                holder.getView(R.id.tv).setBackgroundColor(Color.WHITE);
                holder.setText(R.id.tv, area.getAreaName());
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener(this));

        return adapter;
    }

    @Override
    public void loadData(boolean isRefresh) {
        ApiClient.create(ChannelRepository.class)
                .getChannelLocations(activity.currentArea != null ? activity.currentArea.getAreaId() : "-1")
                .subscribe(new LocationSubscriber(this, activity, activity, isRefresh));
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // Each level's regions come in one response, so paging is off.
        return false;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Same four-column 6dp inset as the layout manager below, and the two counts must match.
        return new GridInsetDecoration(4, ActivityUtils.dp2px(context, 6.0F), true);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(context, 4);
    }
}
