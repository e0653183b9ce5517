package com.jaltalor.platform.util.callback;

/**
 * Tells list rows which track is playing now, so the row for it can show the playing state.
 */
public interface PlayingItem {
    /**
     * Id of the current track, which rows compare with their own.
     */
    String getPlayingId();

    /**
     * Whether playback is running, apart from which track is current.
     */
    boolean isPlaying();
}
