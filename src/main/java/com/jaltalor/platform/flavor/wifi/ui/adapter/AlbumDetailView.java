package com.jaltalor.platform.flavor.wifi.ui.adapter;

import com.jaltalor.platform.flavor.provider.album.track.TrackPlayCallback;

/**
 * A push-mode track list page: its rows' try-listen buttons play the row (playTrack).
 */
public interface AlbumDetailView extends TrackPlayCallback {
    boolean playTrack(int position);

    @Override
    default boolean togglePlay(int position) {
        // Every toggle goes to playTrack, and its result is passed back unchanged.
        return playTrack(position);
    }
}
