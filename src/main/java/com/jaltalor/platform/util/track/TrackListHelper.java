package com.jaltalor.platform.util.track;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.player.audio.core.PlayerListenerAdapter;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.util.callback.PlayingAware;
import com.jaltalor.platform.util.callback.PlayingItem;

/**
 * Follows the player for one track list (tag + type, the same pair its PlayerExtra is given):
 * while the player's list is this list, the list's rows are told the playing track and redrawn
 * when it changes, starts or stops.
 */
public class TrackListHelper implements PlayingItem {

    /**
     * The combined tag from PlayerExtra.getTag(tag, type), compared with the player's current tag
     * to tell whether this list is playing.
     */
    private final String tag;
    /**
     * True while this list is, or is about to be, the player's list.
     */
    protected boolean playing;
    private RecyclerView.Adapter adapter;

    private final PlayerListenerAdapter playerListener = new PlayerListenerAdapter() {
        @Override
        public void onTrackChanged(Playable playable, boolean play) {
            refreshPlaying();
        }

        @Override
        public boolean onTrackStart() {
            refreshPlaying();
            return true;
        }

        @Override
        public void onTrackPause() {
            refreshPlaying();
        }

        @Override
        public void onTrackStop() {
            refreshPlaying();
        }
    };

    public TrackListHelper(String tag, byte type) {
        this.tag = PlayerExtra.getTag(tag, type);
    }

    /**
     * The adapter must also be PlayingAware so its rows can ask this helper for the playing id.
     * Each call adds the player listener, so pair it with release().
     */
    public <A extends RecyclerView.Adapter & PlayingAware> void attach(A adapter) {
        this.adapter = adapter;
        adapter.setPlayingItem(this);
        // Read the player's state before listening, so rows are right before the first event
        // arrives.
        playing = isCurrentPlaying();
        LocalAudioPlayer.getInstance().addListener(playerListener);
    }

    public <A extends RecyclerView.Adapter & PlayingAware> void attachAdapter(A adapter) {
        attach(adapter);
    }

    public <A extends RecyclerView.Adapter & PlayingAware> void bindAdapter(A adapter) {
        attach(adapter);
    }

    public <A extends RecyclerView.Adapter & PlayingAware> void register(A adapter) {
        attach(adapter);
    }

    /**
     * The list is about to become the player's list: its rows follow the player from now on.
     */
    public void prepareForPlay() {
        // Set ahead of the player switching lists, so rows redraw at once and later refreshPlaying
        // calls keep following.
        playing = true;
        updatePlaying();
    }

    public void prepareToPlay() {
        prepareForPlay();
    }

    public void prepare() {
        prepareForPlay();
    }

    public void onPlay() {
        prepareForPlay();
    }

    public void onTrackClick() {
        prepareForPlay();
    }

    public void stopPlaying() {
        prepareForPlay();
    }

    /**
     * Rows are redrawn when this list is or was the player's list.
     */
    public void refreshPlaying() {
        boolean current = isCurrentPlaying();
        // Redraw when this list is the player's list now, or was until this event, so the old
        // highlight is cleared. Events for other lists are ignored.
        if (current || playing) {
            playing = current;
            updatePlaying();
        }
    }

    public boolean isCurrentPlaying() {
        return tag.equals(LocalAudioPlayer.getCurrentTag());
    }

    public boolean isPlayingList() {
        return isCurrentPlaying();
    }

    protected void updatePlaying() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getPlayingId() {
        // Rows compare against this id; null while the list is not playing, so no row is
        // highlighted.
        return playing ? LocalAudioPlayer.getCurrentPlayableId() : null;
    }

    @Override
    public boolean isPlaying() {
        // False when this is the playing list but the player is paused or stopped.
        return playing && LocalAudioPlayer.isPlayingSafe();
    }

    /**
     * Dropping the adapter makes any later updatePlaying do nothing.
     */
    public void release() {
        LocalAudioPlayer.getInstance().removeListener(playerListener);
        adapter = null;
    }

    public void unregister() {
        release();
    }
}
