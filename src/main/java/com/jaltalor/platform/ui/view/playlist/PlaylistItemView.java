/*
 * Renders one row of the playlist dialog: bindData fills the title, the formatted play count and
 * the duration, and updatePlayingState chooses between showing the row's 1-based order number and
 * showing the playing animation. A row counts as current only when the PlayingItem given through
 * setPlayingItem reports the same index as the bound position. That setter must therefore be
 * called before binding for the animation ever to appear; with no PlayingItem every row is a plain
 * numbered row.
 */
package com.jaltalor.platform.ui.view.playlist;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.adapter.view.BaseCustomView;
import com.jaltalor.platform.ui.widget.dialog.PlaylistDialog;
import com.jaltalor.platform.util.FormatUtils;
import com.jaltalor.platform.util.callback.DownloadedTrack;
import com.jaltalor.platform.util.callback.OrderItem;

/**
 * Implements ItemBinder so an adapter can bind each position; BaseCustomView inflates the layout
 * from getLayoutId and then calls initViews to look up the child views.
 */
public class PlaylistItemView extends BaseCustomView implements View.OnClickListener, ItemBinder<Playable> {

    protected TextView orderText;
    private ImageView playingAnim;
    protected TextView titleText;
    protected TextView playCountText;
    protected TextView durationText;
    protected OrderItem orderItem;
    private PlaylistDialog.PlayingItem playingItem;
    private PlaylistDialog.MusicAdapter musicAdapter;
    private DownloadedTrack downloadedItem;


    public PlaylistItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_msuic_player_list;
    }

    @Override
    protected void initViews() {
        orderText = (TextView) findViewById(R.id.tv_state_number);
        playingAnim = (ImageView) findViewById(R.id.iv_playing_anim);
        titleText = (TextView) findViewById(R.id.tv_title);
        playCountText = (TextView) findViewById(R.id.tv_play_count);
        durationText = (TextView) findViewById(R.id.tv_duration);
    }


    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

    }

    @Override
    public void bindData(int position, final Playable playable) {
        updatePlayingState(position, playable);
        titleText.setText(playable.getTitle());
        playCountText.setText(FormatUtils.formatCount(playable.getPlayCount()));
        durationText.setText(FormatUtils.formatDuration(playable.getDuration()));
    }

    protected void updatePlayingState(int position, Playable playable) {
        // The row is matched by adapter position, not by the Playable, so playingItem's index must
        // stay in step with the list order.
        if (null != playingItem && playingItem.getPlayingIndex() == position) {
            //当前正在播放的位置
            orderText.setText(" ");
            playingAnim.setVisibility(View.VISIBLE);
            // Both branches cast the image's drawable to AnimationDrawable, so the layout must
            // give iv_playing_anim an animation-list drawable or the cast throws.
            AnimationDrawable animationDrawable = (AnimationDrawable) playingAnim.getDrawable();
            if (playingItem.isPlaying()) {
                //播放中
                animationDrawable.start();
            } else {
                //暂停中
                animationDrawable.stop();
            }

        } else {
            //普通项
            orderText.setText(String.valueOf(playable.getOrderNum() + 1));
            // Order numbers are 0-based, so an order number of 4 is shown as "5".
            playingAnim.setVisibility(View.INVISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable) playingAnim.getDrawable();
            // The animation is stopped as well as hidden, since a reused row may still be
            // animating from an earlier binding as the current row.
            animationDrawable.stop();

        }

    }

    @Override
    public void onClick(View v) {

    }

    public void setMusicAdapter(PlaylistDialog.MusicAdapter musicAdapter) {
        this.musicAdapter = musicAdapter;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public void setPlayingItem(PlaylistDialog.PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public void setDownloadedItem(DownloadedTrack downloadTrackItem) {
        this.downloadedItem = downloadTrackItem;
    }
}
