/*
 * Wraps Android MediaPlayer as a PlayerEngine that holds per-track flags for its owner and puts a
 * gate in front of preparation. When a PlayerControls callback is set, prepareAsync first sends
 * the playable to playWithInterceptor over Binder. The returned InterceptorCallback then either
 * sets the data source and posts preparation to the main looper, or reports a rejection through
 * the stored info and error listeners. With no callback, setting the source and preparing both run
 * in one post to the main looper. Seeks made while the interrupted flag is set are held in
 * seekPosition, reported by getCurrentPosition and applied by start.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.InterceptorCallback;
import com.jaltalor.platform.player.audio.PlayerControls;
import com.jaltalor.platform.player.audio.core.listener.PlayerDataSource;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.state.Logger;
import com.jaltalor.platform.player.audio.state.PlayerSettings;

class DefaultMediaPlayer extends MediaPlayer implements PlayerEngine {
    /**
     * Maps the playable's URL to the string given to setDataSource; both prepareAsync paths use
     * it.
     */
    private final PlayerDataSource urlResolver;
    /**
     * While true, seekTo stores the position instead of seeking. reset and release clear it;
     * PlayerEngine calls it the preparing flag.
     */
    public boolean interrupted = false;
    /**
     * Cleared here only when the interceptor rejects a track; otherwise it changes only through
     * setPrepared.
     */
    public boolean prepared = false;
    public boolean buffering = false;
    /**
     * Read by prepareAsync, so it must be set first. A null value in the no-callback path makes
     * getUrl throw inside the posted task, which reports error -202002 with extra -1.
     */
    public Playable playable;
    /**
     * Bound to the main looper, so posted data-source and prepare steps run on the main thread,
     * whichever thread delivered the interceptor callback.
     */
    private Handler handler;
    public int bufferPercent = 0;
    /**
     * MediaPlayer offers no getter for its listeners, so copies are kept here for the interceptor
     * callbacks, which report through them directly.
     */
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private PlayerControls playbackCallback;
    /**
     * Set only by an interceptor rejection and never cleared in this class; hasPendingInterrupt
     * exposes it.
     */
    private boolean pendingInterrupt = false;
    /**
     * A held seek target in milliseconds. Zero means nothing is held, so a held seek to 0 cannot
     * be told apart from no seek.
     */
    public int seekPosition = 0;
    private final Context context;

    public DefaultMediaPlayer(Context context, PlayerDataSource urlResolver) {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        this.urlResolver = urlResolver;
    }

    @Override
    public Playable getPlayable() {
        return this.playable;
    }

    @Override
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            setPlaybackParams(params);
            // The speed is persisted only after setPlaybackParams returns, so if that call throws,
            // the stored speed stays unchanged.
            PlayerSettings.getInstance(this.context).setPlaySpeed(speed);
        }
    }

    @Override
    public void setBufferPercent(int bufferPercent) {
        this.bufferPercent = bufferPercent;
    }

    @Override
    public void setPlaybackCallback(PlayerControls playbackCallback) {
        this.playbackCallback = playbackCallback;
    }

    @Override
    public void setPlayable(Playable playable) {
        this.playable = playable;
    }

    @Override
    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    @Override
    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    @Override
    public boolean isInterrupted() {
        return this.interrupted;
    }

    @Override
    public void setBuffering(boolean buffering) {
        this.buffering = buffering;
    }

    @Override
    public boolean isPrepared() {
        return this.prepared;
    }

    @Override
    public int getBufferPercent() {
        return this.bufferPercent;
    }

    @Override
    public boolean hasPendingInterrupt() {
        return this.pendingInterrupt;
    }

    @Override
    public float getSpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PlayerSettings.isSpeedEnabled()) {
                return PlayerSettings.getInstance(this.context).getPlaySpeed();
            }
            // the queried speed is not used; the default 1.0 is returned
            if (getPlaybackParams().getSpeed() == 0.0f) {
            }
        }
        return 1.0f;
    }

    @Override
    public int getCurrentPosition() {
        if (this.seekPosition > 0) {
            return this.seekPosition;
        }
        return super.getCurrentPosition();
    }

    @Override
    public void prepareAsync() {
        if (this.playbackCallback != null) {
            try {
                // This is a Binder call. A RemoteException is only logged at the catch below, so
                // no error reaches the listener and preparation does not start.
                this.playbackCallback.playWithInterceptor(this.playable, new InterceptorCallback.Stub() {
                    @Override
                    public void onInterceptResult(int code) {
                        DefaultMediaPlayer.this.pendingInterrupt = true;
                        DefaultMediaPlayer.this.prepared = false;
                        Logger.verbose("PlayerEngineImpl", "prepareAsync() onInterrupt()", Integer.valueOf(code), DefaultMediaPlayer.this.errorListener);
                        if (DefaultMediaPlayer.this.infoListener != null) {
                            DefaultMediaPlayer.this.infoListener.onInfo(DefaultMediaPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                        }
                        if (DefaultMediaPlayer.this.errorListener != null) {
                            DefaultMediaPlayer.this.errorListener.onError(DefaultMediaPlayer.this, -202002, code);
                        }
                    }

                    @Override
                    public void onInterceptPlayable(Playable playable) {
                        try {
                            DefaultMediaPlayer.super.setDataSource(DefaultMediaPlayer.this.urlResolver.transform(playable.getUrl()));
                            Logger.verbose("PlayerEngineImpl", "prepareAsync() onContinue()", playable.getUrl());
                            DefaultMediaPlayer.this.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (DefaultMediaPlayer.this.errorListener != null) {
                                        if (DefaultMediaPlayer.this.infoListener != null) {
                                            DefaultMediaPlayer.this.infoListener.onInfo(DefaultMediaPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
                                        }
                                        DefaultMediaPlayer.super.prepareAsync();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Logger.logWarningWithError("PlayerEngineImpl", "prepareAsync() onContinue()", e);
                            if (DefaultMediaPlayer.this.errorListener != null) {
                                DefaultMediaPlayer.this.errorListener.onError(DefaultMediaPlayer.this, -202002, -1);
                            }
                        }
                    }

                    @Override
                    public void onInterceptStop() {
                        if (infoListener != null) {
                            infoListener.onInfo(DefaultMediaPlayer.this, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
                        }
                    }
                });
            } catch (RemoteException e2) {
                Logger.logWarningWithError("PlayerEngineImpl", "prepareAsync()", e2);
            }
        } else {
            // Source setup and preparation run together on the main looper. Any exception,
            // including one from a null playable, is logged and reported as -202002 with extra -1.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        DefaultMediaPlayer.super.setDataSource(DefaultMediaPlayer.this.urlResolver.transform(DefaultMediaPlayer.this.playable.getUrl()));
                        DefaultMediaPlayer.super.prepareAsync();
                    } catch (Exception e) {
                        Logger.logWarningWithError("PlayerEngineImpl", "prepareAsync() else", e);
                        if (DefaultMediaPlayer.this.errorListener != null) {
                            DefaultMediaPlayer.this.errorListener.onError(DefaultMediaPlayer.this, -202002, -1);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        this.interrupted = false;
        this.errorListener = null;
        super.release();
    }

    @Override
    public void reset() {
        this.interrupted = false;
        this.seekPosition = 0;
        super.reset();
    }

    @Override
    public void seekTo(int pos) {
        if (this.interrupted) {
            this.seekPosition = pos;
        } else {
            super.seekTo(pos);
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        this.errorListener = listener;
        super.setOnErrorListener(listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        this.infoListener = listener;
        super.setOnInfoListener(listener);
    }

    @Override
    public void start() {
        super.start();
        if (this.seekPosition > 0) {
            seekTo(this.seekPosition);
            this.seekPosition = 0;
        }
    }
}
