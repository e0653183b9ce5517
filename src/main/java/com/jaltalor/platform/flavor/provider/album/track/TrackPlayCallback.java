package com.jaltalor.platform.flavor.provider.album.track;

/**
 * What a track row's try-listen button asks of its page: play or pause the row locally; true when it now plays.
 */
public interface TrackPlayCallback {
    /**
     * position is the row's index, and true means the row now plays.
     */
    boolean togglePlay(int position);
}
