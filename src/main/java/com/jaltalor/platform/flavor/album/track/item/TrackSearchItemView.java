/*
 * Track row used in search-style lists, with its section header suppressed. bindData shows the
 * stop icon only for the playing item whose id matches this track's data id. A push click forwards
 * the raw position with the item as the view's tag. A play click calls togglePlay with the
 * position minus one and sets the icon from the result.
 */
package com.jaltalor.platform.flavor.album.track.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;
import com.jaltalor.platform.flavor.provider.player.PlayerEntranceManager;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.ui.adapter.view.item.BaseTrackSearchItemView;

/**
 * 描述：声音item，带推送和试听按钮
 */

public class TrackSearchItemView extends BaseTrackSearchItemView<Track> {

    private final TrackPlayCallback playState;
    private ImageView playButton;

    public TrackSearchItemView(Context context, TrackPlayCallback callback) {
        super(context);
        this.playState = callback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        findViewById(R.id.iv_push).setOnClickListener(this);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // Visibility is decided once, at view creation.
        playButton.setVisibility(PlayerEntranceManager.getInstance().isEnabled() ? VISIBLE : GONE);
    }

    @Override
    public void bindData(int position, Track item) {
        super.bindData(position, item);

        // Ids are compared as strings, so the numeric data id is converted first to match
        // PlayingItem.getPlayingId().
        String thisId = String.valueOf(item.getDataId());
        // Any mismatch, including a null playingItem, restores the try-listen icon on a reused
        // view.
        if (playingItem == null || playingItem.getPlayingId() == null || !playingItem.getPlayingId().equals(thisId)) {
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        } else {
            playButton.setImageResource(playingItem.isPlaying() ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    /**
     * Overridden as a no-op, so these rows never draw the base class's header.
     */
    @Override
    protected void bindHeader(int position, String itemId) {
        //不显示头部
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track_search;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (null != clickListener) {
                // The item travels as the view's tag to the listener.
                v.setTag(item);
                clickListener.onItemClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // Unlike the push path, this passes position - 1; for example, the row at position 3
            // asks togglePlay about index 2.
            playButton.setImageResource(playState.togglePlay(position - 1)
                    ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

}
