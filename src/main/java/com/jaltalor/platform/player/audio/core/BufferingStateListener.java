/*
 * Turns player callbacks into one buffering flag, reported through onBufferingChanged only when it
 * flips. Each track callback updates the shared fields, then calls update to recompute the flag
 * from them.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 缓冲状态Listener（简化、监听播放器回调）
 */
public abstract class BufferingStateListener implements PlayerListener {
    /**
     * Seeded from the local player's playing state when the listener is constructed.
     */
    private boolean playing = LocalAudioPlayer.isCurrentlyPlaying();//是否正在播放
    private boolean buffering = false;//是否正在缓冲

    private int progress;//进度
    private int duration;//可用时长
    private int bufferPercent;//缓冲可用时长百分比
    /**
     * False until a buffering, progress or track-change callback arrives; until then update keeps
     * the flag false.
     */
    private boolean hasState = false;

    /**
     * 更新缓冲状态
     */
    private void update() {
        boolean buffering_new;
        if (!playing || !hasState) {
            buffering_new = false;
        } else if (bufferPercent <= 0 || duration <= 0) {//未计算出可用时长时视为正在缓冲
            buffering_new = true;
        } else {
            // Buffering when less than 98 percent is loaded and position is within 5 of the loaded
            // point; e.g. bufferPercent 50 and duration 200 give 100, so progress 96 (96+5=101)
            // counts as buffering and 90 does not.
            buffering_new = bufferPercent < 98 && progress + 5 >= (int) (bufferPercent * 0.01f * duration);
        }
        if (buffering != buffering_new) {
            buffering = buffering_new;
            onBufferingChanged(buffering);
        }
    }

    /**
     * 当播放缓冲状态改变时回调
     *
     * @param buffering 正在缓冲
     */
    public abstract void onBufferingChanged(boolean buffering);

    @Override
    public void onListCompletion() {
    }

    @Override
    public void onTrackPause() {
        playing = false;
        update();
    }

    @Override
    public boolean onTrackStart() {
        playing = true;
        update();
        return true;
    }

    @Override
    public boolean onTrackCompletion() {
        playing = false;
        update();
        return true;
    }

    @Override
    public void onTrackBuffering(int bufferPercent) {
        this.bufferPercent = bufferPercent;
        hasState = true;
        update();
    }

    @Override
    public void onTrackChanged(Playable playable, boolean playing) {
        // Sets playing true whatever the argument says and zeroes the counters, so update reports
        // buffering until a progress callback brings positive values.
        this.playing = true;
        duration = 0;
        progress = 0;
        bufferPercent = 0;
        hasState = true;
        update();
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        playing = false;
        update();
    }

    @Override
    public void onTrackStop() {
        playing = false;
        update();
    }

    @Override
    public void onTrackProgress(int bufferPercent, int position) {
        this.bufferPercent = bufferPercent;
        progress = position;
        duration = LocalAudioPlayer.getCurrentDuration() / 1000;
        hasState = true;
        update();
    }
}
