/*
 * Playback events for a listener; the methods mirror IAidlPlayerListener without RemoteException,
 * and onTrackProgress here names its second value position.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放状态监听
 */
public interface PlayerListener {

    void onTrackChanged(Playable playable, boolean playing);

    boolean onTrackStart();

    void onTrackStop();

    void onTrackPause();

    boolean onTrackCompletion();

    void onTrackStreamError(int what, int extra);

    void onTrackProgress(int bufferPercent, int position);

    void onTrackBuffering(int bufferPercent);

    void onListCompletion();
}
