/*
 * Shows an album as a card with one row per track and a play-all button, and drives local audio
 * playback of that album. bindData rebuilds the rows, wiring each row's clicks back to onItemClick
 * with its index, and playMusic turns the tracks into a Playable playlist for the shared
 * LocalAudioPlayer. The nested PlayController compares the player's current tag with this card's
 * tag to decide whether this album is the one playing. It also hands the rows one TagSource, which
 * they poll to highlight the playing track. Both bindData and setSubscriptionEnable use the
 * controller created in setupViews.
 */
package com.jaltalor.platform.dynamicpage.view.knowledge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.view.DynamicItemView;
import com.jaltalor.platform.http.bean.album.AlbumDetailBean;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.state.PlayStateListener;
import com.jaltalor.platform.ui.base.adapter.ClickHost;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaySubscription;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 知识卡片
 */
public class KnowledgeCardView extends DynamicItemView
        implements SourceSortable, ClickHost.OnItemClickListener, ItemBinder<AlbumDetailBean> {

    /**
     * Only stored and returned here; nothing else in this class reads it.
     */
    private int sourceSort;
    private LinearLayout listLayout;
    protected TextView allButton;
    protected AlbumDetailBean data;
    /**
     * Created in setupViews; its cached playing flag decides the button state and the rows'
     * highlight.
     */
    protected PlayController player;

    public KnowledgeCardView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_card_dynpage_know_card;
    }

    @Override
    protected void initViews() {
        listLayout = findViewById(R.id.layout_card_list);
        (allButton = findViewById(R.id.tv_card_right)).setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
        // The tag passed here must match the one playMusic builds from the same empty tag and
        // module 7, or updatePlaying would never report this card as playing.
        player = new PlayController(KnowledgeCardView.this, "", (byte) 7);
    }

    @Override
    public void bindData(int position, AlbumDetailBean data) {
        this.data = data;

        // Rows are rebuilt on every bind rather than reused, so old rows and their listeners are
        // dropped first.
        listLayout.removeAllViews();
        int index = 0;
        for (AlbumDetailBean.TrackInfo info : data.getTracks()) {
            KnowledgeItemView itemView = new KnowledgeItemView(getContext());
            itemView.bindData(index, info);
            // The row index is both the click position and the playlist position used by
            // playMusic.
            itemView.setClickListener(this, index);
            // Every row gets the same TagSource instance, so one refreshItems pass re-evaluates
            // every highlight against the same current source.
            itemView.setPlayingItem(player.getTagSource());
            itemView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            listLayout.addView(itemView);
            index++;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == allButton) {
            // This local variable is the audio player singleton and shadows the field; this.player
            // below is the PlayController.
            LocalAudioPlayer player = LocalAudioPlayer.getInstance(getContext());
            // If this card's album is already current, the button toggles play and pause;
            // otherwise playback starts from the first track.
            if (this.player.updatePlaying()) {
                // When this album is current, the inverse of togglePlayPause's return value is
                // passed as the button's playing state.
                updatePlayButton(!player.togglePlayPause());
            } else {
                // When another album or nothing is current, playback restarts this album at index
                // 0 and the button is forced into its pause look.
                playMusic(0);
                updatePlayButton(true);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A title tap plays the row at the reported position; a detail tap forwards the
        // ActionEvent that was stored on the tapped view under the click-item tag key.
        if (view.getId() == R.id.tv_title) {
            onPlayItem(position);
        } else if (view.getId() == R.id.tv_go_detail) {
            dispatchClick(view, (ActionEvent) view.getTag(R.id.jaltalor_dynpage_click_item));
        }
    }

    /**
     * refreshItems(true) runs even when playMusic declined to restart playback.
     */
    protected void onPlayItem(int position) {
        playMusic(position);
        refreshItems(true);
    }

    /**
     * Returns true after replacing the playlist and starting the track, and false when this album
     * is already playing at the same position. Example: if row 2 of this album is playing and row
     * 2 is tapped, all three conditions are false, so only a log line is written; tapping row 3
     * makes the position check true and calls playAt(3).
     */
    private boolean playMusic(int position) {
        LocalAudioPlayer localAudioPlayer = LocalAudioPlayer.getInstance(getContext());
        PlayerExtra extra = new PlayerExtra(null, "", (byte) 7);
        if (!extra.getTag().equals(LocalAudioPlayer.getCurrentTag()) //跟正在播的不一样
                || LocalAudioPlayer.getCurrentPosition() != position //正在播的，但点击了不同的位置
                || !localAudioPlayer.isPlaying()) {                  //正在播的，但点击暂停继续按钮，继续
            // The playlist is rebuilt from the current tracks on every start, so the position
            // always indexes the same order as the rows.
            localAudioPlayer.setPlaylist(getPlaylistFromTracks(), extra);
            localAudioPlayer.playAt(position);
            return true;

        } else {
            Logger.log("KnowledgeCardView playMusic() position ", position);
            return false;
        }
    }

    /**
     * When the controller says this album is not current, the argument is ignored and the button
     * shows play; only when it is current does the argument choose between the pause and play
     * looks.
     */
    public void updatePlayButton(boolean playing) {
        if (!player.isPlaying()) {
            allButton.setBackgroundResource(R.drawable.jaltalor_btn_card_play_nor);
            allButton.setText("全部播放");
        } else {
            if (playing) {
                allButton.setBackgroundResource(R.drawable.jaltalor_btn_card_pause_nor);
                allButton.setText("全部暂停");
            } else {
                allButton.setBackgroundResource(R.drawable.jaltalor_btn_card_play_nor);
                allButton.setText("全部播放");
            }
        }
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    public void setSubscriptionEnable(SubscriptionEnable subscriptionEnable) {
        player.bindSubscription(subscriptionEnable);
    }

    /**
     * Each track becomes a Playable carrying the album's artist and cover, with duration, size and
     * play count set to 0. It reads the data field, so it depends on bindData having run.
     */
    private List<Playable> getPlaylistFromTracks() {
        return PlaylistUtils.toPlaylist(new Converter<AlbumDetailBean.TrackInfo, Playable>() {
            @Override
            public Playable convert(AlbumDetailBean.TrackInfo track) {
                Playable playable = new Playable();
                playable.setId(track.getId());
                playable.setTitle(track.getTitle());
                playable.setDuration(0);
                playable.setSize(0);
                playable.setArtist(data.getArtistName());
                playable.setUrl(track.getUrl());
                playable.setImgUrl(data.getCoverUrl());
                playable.setPlayCount(0L);
                return playable;
            }
        }, data.getTracks());
    }

    /**
     * Each row re-runs inflateLayout against the shared TagSource, and children that are not rows
     * are skipped; the button is then updated from the given flag.
     */
    public void refreshItems(boolean playing) {
        KnowledgeItemView itemView;
        int childCount = listLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = listLayout.getChildAt(i);
            if (!(child instanceof KnowledgeItemView)) {
                continue;
            }
            itemView = (KnowledgeItemView) child;
            itemView.inflateLayout();
        }
        updatePlayButton(playing);
    }

    /**
     * Holds this card's full player tag and a cached playing flag, which is refreshed only when
     * updatePlaying runs.
     */
    public static class PlayController {
        private final KnowledgeCardView owner;
        private final String tag;
        private TagSource tagSource;
        private boolean playing = false;
        private PlayStateListener playerControl;

        public PlayController(KnowledgeCardView owner, String tag, byte module) {
            this.owner = owner;
            this.tag = PlayerExtra.getTag(tag, module);
            // The flag is computed at construction, so the first bind already sees whether this
            // album is current.
            updatePlaying();
        }

        /**
         * The listener is created once and kept; each call wraps it in a new PlaySubscription
         * added to the given SubscriptionEnable.
         */
        private void bindSubscription(SubscriptionEnable subscriptionEnable) {
            if (playerControl == null) {
                playerControl = new PlayStateListener(new PlayStateListener.PlayStateCallback() {
                    @Override
                    public void refresh() {
                        // On a general refresh the tag comparison is redone before the rows and
                        // button are redrawn.
                        updatePlaying();
                        owner.refreshItems(true);
                    }

                    @Override
                    public void setPlaying(boolean playing) {
                        owner.refreshItems(playing);
                    }
                });
            }

            subscriptionEnable.addSubscription(new PlaySubscription(playerControl));
        }

        /**
         * Created once lazily. It returns the player's current source only while this album is
         * current and null otherwise, so rows of an album that is not current never highlight.
         */
        private TagSource getTagSource() {
            if (tagSource == null) {
                tagSource = new TagSource() {
                    @Override
                    public String getTag() {
                        if (playing) {
                            return LocalAudioPlayer.getCurrentSource();
                        } else {
                            return null;
                        }
                    }
                };
            }
            return tagSource;
        }

        /**
         * 将当前播放标识与当前显示的标识做比较，是否正在播放当前专辑。
         *
         * @return true, 正在播放当前专辑，否则不是。
         */
        public boolean updatePlaying() {
            // Assigns and returns the flag in one step; the comparison uses the full tag built
            // from tag and module, not the raw tag.
            return playing = tag.equals(LocalAudioPlayer.getCurrentTag());
        }

        public boolean isPlaying() {
            return playing;
        }
    }


    /**
     * Lets rows ask for the playing item at refresh time instead of storing a value when they are
     * bound.
     */
    public interface TagSource {
        String getTag();
    }

}
