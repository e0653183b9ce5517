/*
 * Forwards player events to a PlayStateCallback: a track change asks for a refresh, a start sets
 * playing true, and stop, pause, completion and stream errors set it false; progress, buffering
 * and list completion are ignored.
 */
package com.jaltalor.platform.player.audio.state;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放状态 Listener
 */
public class PlayStateListener implements PlayerListener {

    public interface PlayStateCallback {
        void refresh();

        void setPlaying(boolean playing);
    }

    private PlayStateCallback callback;

    public PlayStateListener(PlayStateCallback callback) {
        // A null callback is stored as is and fails with NullPointerException on the first
        // forwarded event.
        this.callback = callback;
    }

    //--------------------PlayerListener start--------------------
    @Override
    public void onTrackChanged(Playable playable, boolean playing) {
        callback.refresh();
    }

    @Override
    public void onTrackStop() {
        callback.setPlaying(false);
    }

    @Override
    public void onTrackPause() {
        callback.setPlaying(false);
    }

    @Override
    public boolean onTrackStart() {
        callback.setPlaying(true);
        // Returns false here and from onTrackCompletion, where PlayerListenerAdapter defaults to
        // true.
        return false;
    }

    @Override
    public boolean onTrackCompletion() {
        callback.setPlaying(false);
        return false;
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        callback.setPlaying(false);
    }

    @Override
    public void onTrackProgress(int bufferPercent, int position) {

    }

    @Override
    public void onTrackBuffering(int bufferPercent) {

    }

    @Override
    public void onListCompletion() {

    }
    //--------------------PlayerListener end--------------------
}
