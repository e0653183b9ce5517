package com.jaltalor.platform.util.callback;

/**
 * A list that marks the playing track takes its {@link PlayingItem} here.
 */
public interface PlayingAware {
    /**
     * Gives the list the source it asks which track is playing.
     */
    void setPlayingItem(PlayingItem item);
}
