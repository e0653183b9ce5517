/*
 * Each override calls super first, so BufferingStateListener keeps its own handling. Then
 * onPlayingChanged runs before the callback. A track start reports true, while pause, stop,
 * completion and stream error all go through stopped() and report false and onPlayStop.
 */
package com.jaltalor.platform.util.player;

import com.jaltalor.platform.player.audio.core.BufferingStateListener;

/**
 * A screen's player listener: play start and stop go to the callback and to onPlayingChanged, buffering to
 * onBufferingChanged. Subclasses override only what they show.
 */
public class PlayerEventAdapter extends BufferingStateListener {

    public interface PlayerEventCallback {
        void onPlayStart();

        void onPlayStop();
    }

    private final PlayerEventCallback callback;

    public PlayerEventAdapter(PlayerEventCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBufferingChanged(boolean buffering) {
    }

    /**
     * This is a hook of this class, not of the base listener, so a subclass sees the playing flag
     * before the callback is told.
     */
    public void onPlayingChanged(boolean isPlaying) {
    }

    @Override
    public boolean onTrackStart() {
        super.onTrackStart();
        onPlayingChanged(true);
        callback.onPlayStart();
        return true;
    }

    @Override
    public void onTrackPause() {
        super.onTrackPause();
        stopped();
    }

    @Override
    public void onTrackStop() {
        super.onTrackStop();
        stopped();
    }

    @Override
    public boolean onTrackCompletion() {
        super.onTrackCompletion();
        stopped();
        return true;
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        super.onTrackStreamError(what, extra);
        stopped();
    }

    /**
     * Pause, stop, completion and stream error share this end, so all four report the same way.
     */
    private void stopped() {
        onPlayingChanged(false);
        callback.onPlayStop();
    }
}
