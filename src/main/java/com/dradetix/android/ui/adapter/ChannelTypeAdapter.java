/*
 * Shows each ChannelTypeListBean's value as a row label and routes taps by key: entries without a
 * key open the full channel-type list, while keyed entries open the channel list for that type.
 */
package com.dradetix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.entity.ChannelTypeListBean;
import com.dradetix.android.ui.activity.channel.ChannelListActivity;
import com.dradetix.android.ui.activity.channel.ChannelTypeListActivity;
import com.dradetix.baseproject.base.ActivityTracker;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.netradio.tingduoduo.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class ChannelTypeAdapter extends CommonAdapter<ChannelTypeListBean> implements MultiItemTypeAdapter.OnItemClickListener {

    public ChannelTypeAdapter(Context context, List<ChannelTypeListBean> list) {
        super(context, R.layout.item_channel_type_list, list);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Reads the tapped entry from mDatas, the adapter's backing list, by position.
        ChannelTypeListBean item = mDatas.get(position);
        // A null or empty key marks the entry that leads to browsing all channel types.
        if (TextUtils.isEmpty(item.getKey())) {
            ActivityUtils.startActivity(ChannelTypeListActivity.class);
        } else {
            // Key and value are both passed, and the activity comes from ActivityTracker.
            ChannelListActivity.startByType(ActivityTracker.getInstance().getCurrentActivity(), item.getKey(), item.getValue());
        }
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Long presses are left unconsumed.
        return false;
    }

    @Override
    protected void convert(ViewHolder holder, ChannelTypeListBean item, int position) {
        // Only the value text is displayed; the key is not shown in the row.
        holder.setText(R.id.tv, item.getValue());
    }
}
