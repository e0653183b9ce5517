/*
 * Binds AlbumListBean items into item_album_list rows and acts as its own click listener, so
 * tapping a row opens that album's details screen while long presses are not consumed.
 */
package com.dradetix.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.common.ImageLoader;
import com.dradetix.android.entity.album.AlbumListBean;
import com.dradetix.android.ui.activity.album.AlbumDetailsActivity;
import com.dradetix.baseproject.base.ActivityTracker;
import com.netradio.tingduoduo.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class AlbumListAdapter extends CommonAdapter<AlbumListBean> implements MultiItemTypeAdapter.OnItemClickListener {
    public AlbumListAdapter(Context context, List<AlbumListBean> list) {
        super(context, R.layout.item_album_list, list);
        setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Looks up the tapped album by adapter position in the adapter's own data list.
        AlbumListBean item = getDatas().get(position);
        // Uses the activity from ActivityTracker rather than the adapter context, and passes the
        // channel flag along with the id.
        AlbumDetailsActivity.start(ActivityTracker.getInstance().getCurrentActivity(),
                item.getId(), item.isChannel());
    }

    @Override
    public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    protected void convert(ViewHolder holder, AlbumListBean item, int position) {
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_desc, item.getDescription());
        // Shows the program count with a 期 suffix when one is present, so "12" becomes "12期"; a
        // null or empty count falls back to the popularity string instead.
        holder.setText(R.id.tv_album_count, !TextUtils.isEmpty(item.getProgram_count())
                ? item.getProgram_count() + "期" : item.getPopularity());
        // Loads the display thumbnail, center-cropped, into the iv image view, using the adapter's
        // context.
        ImageLoader.with(mContext)
                .load(item.getDisplayThumb())
                .centerCrop()
                .into((ImageView) holder.getView(R.id.iv));
    }
}
