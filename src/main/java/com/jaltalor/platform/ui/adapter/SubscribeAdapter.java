/*
 * Adapter for an album's Track list drawn by AlbumTrackItemView. Before the base bind of each row,
 * it hands the row the current playing and order items and itself as download checker. It passes
 * itself as the album source only when an album id was given. isChecked caches answers per track
 * id until clearChecked empties the cache.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.download.DownloadManager;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.ui.adapter.view.item.AlbumTrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.util.callback.CheckClearable;
import com.jaltalor.platform.util.callback.DownloadedTrack;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.platform.util.callback.PlayingAware;
import com.jaltalor.platform.util.callback.PlayingItem;

import java.util.HashMap;
import java.util.Map;

public class SubscribeAdapter extends BaseRecyclerAdapter<Track>
        implements CheckClearable, DownloadedTrack, PlayingAware {

    private PlayingItem playingItem;
    private OrderItem orderItem;
    private Map<String, Boolean> checkedMap = new HashMap<>();
    /**
     * Album id from the constructor. When it is null, rows are not given this adapter as their
     * album item.
     */
    private String sourceId;

    public SubscribeAdapter(Context context, String albumId) {
        super(context);
        sourceId = albumId;
    }

    @Override
    protected ItemRenderer createRenderer() {
        return new DefaultItemBinder() {
            
            
            @Override
            public View createView(int itemType) {
            return new AlbumTrackItemView<>(context);
            }
        };
    }

    public void setOrder(OrderItem item) {
        orderItem = item;
    }

    @Override
    public void setPlayingItem(PlayingItem item) {
        playingItem = item;
    }

    public void markChecked(String trackId) {
        checkedMap.put(trackId, true);
    }

    public boolean isChecked(String sourceId, String trackId) {
        // A miss queries the DAO once and stores the answer. The key is the track id alone,
        // whatever sourceId is passed.
        Boolean checked = checkedMap.get(trackId);
        if (checked == null) {
            checked = DownloadManager.getInstance().getDao().hasTrackInAlbum(sourceId, trackId);
            checkedMap.put(trackId, checked);
        }
        return checked;
    }

    public void clearChecked() {
        // After this, each track's next isChecked call goes back to the DAO.
        checkedMap.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof AlbumTrackItemView) {
            AlbumTrackItemView view = (AlbumTrackItemView) holder.itemView;
            view.setPlayingItem(playingItem);
            view.setDownloadedItem(this);
            if (sourceId != null) {
                view.setAlbumItem(this);
            }
            view.setOrderItem(orderItem);
        }
        // The row's collaborators are set first so they are in place when the base class binds the
        // row.
        super.onBindViewHolder(holder, position);
    }
}
