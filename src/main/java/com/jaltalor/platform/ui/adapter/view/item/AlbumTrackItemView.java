/*
 * Renders one track row and keeps its state for clicks. bindData stores position and item, reads
 * title, play count and duration from the item as a Track, then bindHeader chooses between number
 * and playing animation and handleItem sets up the download button. Helpers set from outside
 * before binding drive the extras: PlayingItem marks the current track, OrderItem reverses the
 * numbering and CheckClearable enables download marks; a null helper turns its feature off. Only
 * download-button clicks reach the listener.
 */
package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.callback.CheckClearable;
import com.jaltalor.platform.util.callback.DownloadedTrack;
import com.jaltalor.platform.util.callback.OrderItem;
import com.jaltalor.platform.util.callback.PlayingItem;

/**
 * One track row: its number in the list (or the playing animation while it plays), title, play
 * count, duration and, in an album's list, a download button marked once the track is queued.
 */
public class AlbumTrackItemView<T> extends BaseCustomView implements ClickHost, ItemBinder<T> {

    protected int position;
    protected T item;
    protected PlayingItem playingItem;
    protected ClickHost.OnItemClickListener clickListener;
    protected DownloadedTrack downloadedItem;
    protected CheckClearable albumItem;
    protected OrderItem orderItem;

    protected TextView orderText;
    protected ImageView playingIcon;
    protected TextView titleView;
    protected TextView playCountView;
    protected TextView durationView;
    protected ImageView downloadButton;

    public AlbumTrackItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_track_search;
    }

    @Override
    protected void initViews() {
        orderText = findViewById(R.id.tv_state_number);
        playingIcon = findViewById(R.id.iv_playing_anim);
        titleView = findViewById(R.id.tv_title);
        playCountView = findViewById(R.id.tv_play_count);
        durationView = findViewById(R.id.tv_duration);
        downloadButton = findViewById(R.id.iv_download);
        // Layouts without iv_download leave the button null; this check and the one in handleItem
        // let such rows bind and click without it.
        if (downloadButton != null) {
            downloadButton.setOnClickListener(this);
        }
    }

    @Override
    public void bindData(int position, T item) {
        this.position = position;
        this.item = item;
        // T must be a Track for this default bindData; rows with other item classes override it,
        // as OrderItemView does.
        Track track = (Track) item;
        String id = String.valueOf(track.getDataId());
        titleView.setText(track.getTrackTitle());
        playCountView.setText(FormatUtils.formatCount(track.getPlayCount()));
        durationView.setText(FormatUtils.formatDuration(track.getDuration()));
        bindHeader(position, id);
        handleItem(position, id);
    }

    /**
     * The row's number, counted from the end when the list is in reverse order; the playing row
     * shows the animation instead.
     */
    protected void bindHeader(int position, String itemId) {
        // With no PlayingItem set, no row counts as current.
        boolean current = playingItem != null && itemId.equals(playingItem.getPlayingId());
        titleView.setSelected(current);
        // The playing icon's drawable must be an AnimationDrawable; every non-current path stops
        // it so that a recycled row does not keep animating.
        AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
        if (current) {
            orderText.setText(" ");
            playingIcon.setVisibility(View.VISIBLE);
            if (playingItem.isPlaying()) {
                anim.start();
            } else {
                anim.stop();
            }
        } else {
            boolean reverse = orderItem != null && orderItem.isReverseOrder();
            // With 10 items in reverse order, position 0 shows 10 and position 9 shows 1; in
            // normal order position 0 shows 1. The reverse count relies on OrderItem's list size
            // matching the list.
            orderText.setText(String.valueOf(reverse ? orderItem.getListSize() - position : position + 1));
            playingIcon.setVisibility(View.INVISIBLE);
            anim.stop();
        }
    }

    /**
     * The download button shows only in a list that keeps download marks.
     */
    protected void handleItem(int position, String itemId) {
        if (downloadButton == null) {
            return;
        }
        // GONE rather than INVISIBLE, so the row gives up the button's space when no
        // CheckClearable is set.
        downloadButton.setVisibility(albumItem != null ? View.VISIBLE : View.GONE);
        if (albumItem != null) {
            Track track = (Track) item;
            // A track without an album is checked with a null album id; the button's selected
            // state is the download mark.
            String albumId = track.getAlbum() != null ? String.valueOf(track.getAlbum().getId()) : null;
            downloadButton.setSelected(albumItem.isChecked(albumId, itemId));
        }
    }

    @Override
    public void setClickListener(OnItemClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v == downloadButton && clickListener != null) {
            // The item rides on the button as its tag so the listener can tell which track to
            // download.
            v.setTag(item);
            clickListener.onItemClick(v, position);
        }
    }

    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public void setDownloadedItem(DownloadedTrack downloadedItem) {
        this.downloadedItem = downloadedItem;
    }

    public void setAlbumItem(CheckClearable albumItem) {
        this.albumItem = albumItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }
}
