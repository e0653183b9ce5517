/*
 * Gives empty bodies to the PlayerListener callbacks so subclasses override only the events they
 * care about.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放监听器适配器
 */
public abstract class PlayerListenerAdapter implements PlayerListener {

    @Override
    public void onTrackChanged(Playable playable, boolean playing) {
    }

    /**
     * Both boolean callbacks default to true, as in BufferingStateListener; PlayStateListener
     * returns false from the same pair.
     */
    @Override
    public boolean onTrackCompletion() {
        return true;
    }

    @Override
    public boolean onTrackStart() {
        return true;
    }

    @Override
    public void onTrackStop() {
    }

    @Override
    public void onTrackPause() {
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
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
}
