/*
 * Shows one downloaded track: bindData fills title and duration, then marks the row current when
 * its track id equals the PlayingItem's playing id. A current row hides its number behind the
 * animation, which runs only while playback is active. Only the delete button reports clicks, with
 * the position from setClickListener or from the last bind, whichever came later.
 */
package com.jaltalor.platform.ui.adapter.view.playing;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.callback.PlayingItem;

/**
 * A downloaded track's row: its number (the playing animation while it plays), title, duration
 * and a delete button.
 */
public class PlayingItemView extends BaseCustomView implements ClickHost, ItemBinder<DownloadTrack> {

    private int position;
    private PlayingItem playingItem;
    private ClickHost.OnItemClickListener clickListener;
    private TextView orderText;
    private ImageView playingIcon;
    private TextView titleView;
    private TextView durationView;

    public PlayingItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_downloaded_track;
    }

    @Override
    protected void initViews() {
        orderText = findViewById(R.id.tv_state_number);
        playingIcon = findViewById(R.id.iv_playing_anim);
        titleView = findViewById(R.id.tv_title);
        durationView = findViewById(R.id.tv_duration);
        // The layout must contain iv_delete, since its listener is set without a null check.
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    public void bindData(int position, DownloadTrack track) {
        this.position = position;
        titleView.setText(track.getTitle());
        durationView.setText(FormatUtils.formatDuration(track.getDuration()));
        // A null track id never counts as current, and without a PlayingItem no row is current.
        boolean current = playingItem != null && track.getTrackId() != null
                && track.getTrackId().equals(playingItem.getPlayingId());
        titleView.setSelected(current);
        AnimationDrawable anim = (AnimationDrawable) playingIcon.getDrawable();
        // Numbers count from 1 with no reverse order: position 0 shows 1, position 4 shows 5.
        orderText.setText(current ? " " : String.valueOf(position + 1));
        playingIcon.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        // A paused current row shows the animation stopped; the stop also halts an animation left
        // running on a recycled row.
        if (current && playingItem.isPlaying()) {
            anim.start();
        } else {
            anim.stop();
        }
    }

    @Override
    public void setClickListener(OnItemClickListener listener, int position) {
        this.clickListener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_delete && clickListener != null) {
            clickListener.onItemClick(v, position);
        }
    }

    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }
}
