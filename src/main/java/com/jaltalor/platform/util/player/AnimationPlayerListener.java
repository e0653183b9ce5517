package com.jaltalor.platform.util.player;

import com.jaltalor.platform.player.audio.core.PlayerListenerAdapter;

/**
 * Turns the player's events into start/stop of a "now playing" animation: it runs while a track plays and stops
 * when playback pauses, stops, ends or fails.
 */
public class AnimationPlayerListener extends PlayerListenerAdapter {
    private final AnimationCallback callback;

    /**
     * The callback is called on every event without a null check, so it must not be null.
     */
    public AnimationPlayerListener(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTrackStart() {
        callback.onAnimationStart();
        return true;
    }

    /**
     * No state is kept: every stop-type event reaches onAnimationStop even when the animation is
     * already stopped.
     */
    @Override
    public void onTrackStop() {
        callback.onAnimationStop();
    }

    @Override
    public void onTrackPause() {
        callback.onAnimationStop();
    }

    @Override
    public boolean onTrackCompletion() {
        callback.onAnimationStop();
        return true;
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        callback.onAnimationStop();
    }

    /**
     * Unlike PlayerEventAdapter, the end of the whole list also stops the animation.
     */
    @Override
    public void onListCompletion() {
        callback.onAnimationStop();
    }

    public interface AnimationCallback {
        void onAnimationStart();

        void onAnimationStop();
    }
}
