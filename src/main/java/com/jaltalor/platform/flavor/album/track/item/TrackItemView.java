/*
 * Generic track row with push and try-listen buttons. bindData casts the item to Track, so it only
 * works for Track items. The play icon shows stop when the string form of the item's data id
 * matches the inherited playingItem and it is playing. A push click goes to clickListener with the
 * item as the view's tag. A play click calls TrackPlayCallback.togglePlay with the row position
 * and sets the icon from its result.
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
 * 描述：声音列表item，带推送和试听按钮
 *
 */

public class TrackItemView<T> extends BaseTrackSearchItemView<T> {

    protected ImageView pushButton;
    protected ImageView playButton;
    private final TrackPlayCallback playState;

    public TrackItemView(Context context, TrackPlayCallback callback) {
        super(context);
        this.playState = callback;
    }

    @Override
    protected void initViews() {
        super.initViews();
        pushButton = findViewById(R.id.iv_push);
        pushButton.setOnClickListener(this);
        playButton = findViewById(R.id.iv_play);
        playButton.setOnClickListener(this);
        // Visibility is read once, when the view is created, not on each bind.
        playButton.setVisibility(PlayerEntranceManager.getInstance().isEnabled() ? VISIBLE : GONE);
    }

    @Override
    public void bindData(int position, T item) {
        super.bindData(position, item);

        // The numeric data id becomes a string so it can be compared with getPlayingId; for
        // example, 1001 becomes "1001".
        String thisId = String.valueOf(((Track)item).getDataId());
        // A missing playingItem or id, or a different id, resets the icon to try-listen. This
        // matters because views are reused for other items.
        if (playingItem == null || playingItem.getPlayingId() == null || !playingItem.getPlayingId().equals(thisId)) {
            playButton.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        } else {
            playButton.setImageResource(playingItem.isPlaying() ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (null != clickListener) {
                // The clicked view carries the item as its tag for the listener.
                v.setTag(item);
                clickListener.onItemClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // position goes to togglePlay unchanged, and the returned flag picks stop or
            // try-listen.
            playButton.setImageResource(playState.togglePlay(position)
                    ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

}
