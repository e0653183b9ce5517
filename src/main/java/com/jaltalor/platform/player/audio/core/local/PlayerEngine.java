/*
 * Declares the engine contract in MediaPlayer's own method signatures, so DefaultMediaPlayer, a
 * MediaPlayer subclass, gets playback methods such as getDuration, pause and setVolume by
 * inheritance. The remaining methods read and write the per-track flags, the playable and the
 * interceptor callback. The default methods only forward to those flag accessors.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;

import com.jaltalor.platform.player.audio.PlayerControls;
import com.jaltalor.platform.player.audio.entity.Playable;

public interface PlayerEngine {
    void setBufferPercent(int percent);

    void setSpeed(float speed);

    void setPlaybackCallback(PlayerControls playbackCallback);

    void setPlayable(Playable playable);

    void setInterrupted(boolean isInterrupted);

    void setPrepared(boolean isPrepared);

    boolean isInterrupted();

    void setBuffering(boolean isBuffering);

    boolean isPrepared();

    int getBufferPercent();

    /**
     * True once an interceptor has rejected the current track.
     */
    boolean hasPendingInterrupt();

    Playable getPlayable();

    void release();

    int getAudioSessionId();

    void prepareAsync();

    int getCurrentPosition();

    int getDuration();

    void start();

    boolean isPlaying();

    void pause();

    void stop();

    float getSpeed();

    void seekTo(int pos);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    void setVolume(float volumeLeft, float volumeRight);

    /*
     * The engine's names for the flags above: preparing is the interrupted flag (seeks made while
     * preparing are held back until start), auto start and a pending start are the prepared flag,
     * a rebuild is needed after an interceptor rejection.
     */
    default void setPreparing(boolean preparing) {
        setInterrupted(preparing);
    }

    default boolean isPreparing() {
        return isInterrupted();
    }

    default void setAutoStart(boolean autoStart) {
        setPrepared(autoStart);
    }

    /**
     * setAutoStart and setPendingStart write the same flag, so the later call wins.
     */
    default void setPendingStart(boolean pendingStart) {
        setPrepared(pendingStart);
    }

    default boolean isAutoStart() {
        return isPrepared();
    }

    default boolean needsRebuild() {
        return hasPendingInterrupt();
    }

    /**
     * Returns the buffer percent value, not a duration in milliseconds.
     */
    default int getTrackDuration() {
        return getBufferPercent();
    }

    /**
     * Same as setPlaybackCallback; DefaultMediaPlayer's prepareAsync only routes through the
     * interceptor when it is set.
     */
    default void setEventCallback(PlayerControls playbackCallback) {
        setPlaybackCallback(playbackCallback);
    }
}
