/*
 * Adapts ExoMediaPlayer to PlayerEngine, adding state flags, buffered-percent reporting and
 * deferred seeks. prepareAsync either hands the current item to the PlayerControls callback, which
 * may reject it or return a playable to load, or resolves the URL itself; either way the prepare
 * is posted to the main-looper handler. Seeks made while the buffering flag is set wait for start.
 */
package com.jaltalor.platform.player.audio.core.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.InterceptorCallback;
import com.jaltalor.platform.player.audio.PlayerControls;
import com.jaltalor.platform.player.audio.core.listener.PlayerDataSource;
import com.jaltalor.platform.player.audio.core.local.PlayerEngine;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.state.Logger;

public class ExoPlayerEngine extends ExoMediaPlayer implements PlayerEngine {
    public Playable currentPlayable;
    /**
     * Set through setInterrupted and read by isInterrupted; while true, seekTo defers positions
     * into pendingSeekPosition. Cleared on release.
     */
    public boolean buffering = false;//包含刚开始加载时的缓冲
    public boolean started = false;
    public boolean looping = false;
    public int lastBufferPercent = 0;
    /**
     * Position held back while buffering; start applies it only when positive, so a deferred seek
     * to 0 is not replayed.
     */
    public int pendingSeekPosition = 0;
    private final PlayerDataSource sourceResolver;
    private PlayerControls playbackCallback;
    private MediaPlayer.OnErrorListener errorListener;
    /**
     * Set true when the interceptor rejects playback; hasPendingInterrupt exposes it.
     */
    private boolean interrupted = false;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ExoPlayerEngine(Context context, PlayerDataSource sourceResolver) {
        super(context);
        this.sourceResolver = sourceResolver;
    }

    @Override
    public Playable getPlayable() {
        return currentPlayable;
    }

    @Override
    public void setPlaybackCallback(PlayerControls playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    @Override
    public void setPlayable(Playable currentPlayable) {
        this.currentPlayable = currentPlayable;
    }

    @Override
    public void setInterrupted(boolean buffering) {
        this.buffering = buffering;
    }

    @Override
    public void setBufferPercent(int position) {

    }

    @Override
    public void setPrepared(boolean started) {
        this.started = started;
    }

    @Override
    public boolean isInterrupted() {
        return buffering;
    }

    @Override
    public void setBuffering(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isPrepared() {
        return started;
    }

    @Override
    public int getBufferPercent() {
        int bufferPercent;
        long duration = player.getDuration();
        long buffered = player.getBufferedPosition();
        // Converts buffered position to a percentage of duration, e.g. 50000 of 200000 gives 25;
        // an unknown duration or a buffered position past the duration yields 0.
        if (duration > 0 && buffered <= duration) {
            bufferPercent = (int) ((double) buffered / duration * 100);
        } else {
            bufferPercent = 0;
        }
        // Notifies only when the computed percentage differs from the last call; the listener is
        // handed the player's own getBufferedPercentage value rather than the computed one.
        if (bufferPercent != lastBufferPercent && bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(getMediaPlayer(), player.getBufferedPercentage());
        }
        lastBufferPercent = bufferPercent;
        return bufferPercent;
    }

    @Override
    public boolean hasPendingInterrupt() {
        return interrupted;
    }

    @Override
    public void prepareAsync() {
        if (playbackCallback != null) {
            try {
                playbackCallback.playWithInterceptor(currentPlayable, new InterceptorCallback.Stub() {
                    @Override
                    public void onInterceptResult(int result) {
                        // A rejection marks the engine interrupted and surfaces as an error with
                        // the interceptor's result as the extra code.
                        interrupted = true;
                        Logger.verbose("PlayerEngineImpl", "prepareAsync() onInterrupt()", result, errorListener);
                        if (errorListener != null) {
                            errorListener.onError(getMediaPlayer(), -202002, result);
                        }
                    }

                    @Override
                    public void onInterceptPlayable(Playable playable) {
                        try {
                            Logger.verbose("PlayerEngineImpl", "prepareAsync() onContinue()", playable.getUrl());
                            // The returned playable's URL, not currentPlayable's, is resolved
                            // through the data source and set before preparing.
                            setDataSource(sourceResolver.transform(playable.getUrl()));
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // release nulls errorListener, so a prepare posted before
                                    // release is skipped.
                                    if (errorListener != null) {
                                        ExoPlayerEngine.super.prepareAsync();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger.logWarningWithError("PlayerEngineImpl", "prepareAsync() onContinue()", e);
                            // Resolution or data-source failures are reported with the same error
                            // code and extra -1.
                            if (errorListener != null) {
                                errorListener.onError(getMediaPlayer(), -202002, -1);
                            }
                        }
                    }

                    @Override
                    public void onInterceptStop() {

                    }
                });
            } catch (RemoteException e) {
                // A failed remote call is only logged, and no prepare is scheduled.
                Logger.logWarningWithError("PlayerEngineImpl", "prepareAsync()", e);
            }
        } else {
            // Without a callback, currentPlayable's URL is resolved and prepared on the main
            // thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setDataSource(sourceResolver.transform(currentPlayable.getUrl()));
                    ExoPlayerEngine.super.prepareAsync();
                }
            });
        }
    }

    @Override
    public void release() {
        lastBufferPercent = 0;
        buffering = false;//释放当前播放资源后更新缓冲状态
        errorListener = null;
        super.release();
    }

    @Override
    public void seekTo(int i) {
        // Any seek resets the buffer baseline, so the next getBufferPercent call notifies the
        // listener if the percentage is nonzero.
        lastBufferPercent = 0;
        if (buffering) {
            pendingSeekPosition = i;
        } else {
            super.seekTo(i);
        }
    }


    @Override
    public void setOnErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        // Kept so the interceptor callbacks and the posted prepare can use it.
        errorListener = onErrorListener;
        super.setOnErrorListener(onErrorListener);
    }

    @Override
    public void start() {
        super.start();
        if (pendingSeekPosition > 0) {
            seekTo(pendingSeekPosition);
            pendingSeekPosition = 0;
        }
    }

}
