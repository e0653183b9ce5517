/*
 * Wraps an ExoPlayer instance behind a MediaPlayer-style API: setDataSource builds a media source,
 * prepareAsync prepares it, and start and pause toggle play-when-ready. eventListener turns
 * ExoPlayer state changes into prepared, buffering, completion and error callbacks, passing
 * getMediaPlayer's result as the player argument. The last seen state and play flag filter out
 * repeated reports, and preparing marks the span from prepareAsync to the first ready state. Speed
 * is applied to the player and also saved in PlayerSettings.
 */
package com.jaltalor.platform.player.audio.core.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.jaltalor.platform.player.audio.state.Logger;
import com.jaltalor.platform.player.audio.state.PlayerSettings;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * 使用ExoPlayer2.x集成的播放器, 用于播放MP3或长音频M3U8等
 */
public class ExoMediaPlayer {

    private Context context;
    private String dataSourceUrl;

    protected SimpleExoPlayer player;
    private MediaSource mediaSource;
    /**
     * The last play state seen by the listener, compared against each report to skip repeats.
     */
    private int playbackState;
    private boolean playWhenReady;
    /**
     * Kept so prepareAsync can reapply the last speed to a new preparation.
     */
    private PlaybackParameters playbackParameters;
    /**
     * True from prepareAsync until the first ready state, which is when onPrepared fires.
     */
    private boolean preparing;
    /**
     * Built on first use and shared by every later media source.
     */
    private DataSource.Factory dataSourceFactory;
    protected MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnPreparedListener preparedListener;

    public ExoMediaPlayer(Context context) {
        // Keeps the application context, so an activity passed in is not held by the player.
        this.context = context.getApplicationContext();
        playbackState = Player.STATE_IDLE;
        initPlayer();
    }

    private void initPlayer() {
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        // The player is built only here; release drops it and nothing recreates it, so after
        // release the guarded methods do nothing.
        this.player = ExoPlayerFactory.newSimpleInstance(context, trackSelector);

        AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
        // Tags the output as music played as media.
        audioAttributesBuilder.setContentType(C.CONTENT_TYPE_MUSIC);
        audioAttributesBuilder.setUsage(C.USAGE_MEDIA);
        AudioAttributes audioAttributes = audioAttributesBuilder.build();
        this.player.setAudioAttributes(audioAttributes);

        // eventListener is set by a field initializer, and initializers run before the constructor
        // body, so it is ready by the time it is added here.
        this.player.addListener(eventListener);
    }

    public void setSpeed(float speed) {
        if (player != null) {
            // Applies at once and is kept for the next prepareAsync; after release nothing is
            // applied or saved.
            this.playbackParameters = new PlaybackParameters(speed);
            player.setPlaybackParameters(playbackParameters);
            //保存设定播放速度
            PlayerSettings.getInstance(context).setPlaySpeed(speed);
        }
    }

    public void setDataSource(String dataSourceUrl) {
        this.dataSourceUrl = dataSourceUrl;
        // Only builds the source; nothing plays until prepareAsync and start.
        this.mediaSource = createMediaSource2();
    }

    private MediaSource createMediaSource2() {
        Uri uri = Uri.parse(dataSourceUrl);
        // The type comes from the path alone, so a query string does not hide the extension. A
        // path ending in .m3u8 gives HLS, and anything else gives a progressive source for single
        // files such as MP3.
        int type = Util.inferContentType(uri.getPath());
        switch (type) {
            case C.TYPE_HLS: // m3u8
                return new HlsMediaSource.Factory(createDataSourceFactory()).createMediaSource(uri);
            default:
                return new ExtractorMediaSource.Factory(createDataSourceFactory()).createMediaSource(uri);
        }
    }

    public float getSpeed() {
        // With speed enabled the saved setting is returned; otherwise the result is 1.0 whatever
        // speed the player uses.
        if (PlayerSettings.isSpeedEnabled()) {
            return PlayerSettings.getInstance(context).getPlaySpeed();
        }
        if (player != null) {
            PlaybackParameters params = player.getPlaybackParameters();
            if (params != null && params.speed == 0f) {
            }
        }
        return 1.0f;
    }

    protected MediaPlayer getMediaPlayer() {
        // Listeners receive this value as their MediaPlayer argument, so they get null unless a
        // subclass returns a player.
        return null;
    }

    public int getAudioSessionId() {
        // Session id, position and duration all read 0 after release.
        return player == null ? 0 : player.getAudioSessionId();
    }

    public int getCurrentPosition() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public int getDuration() {
        // ExoPlayer reports milliseconds as a long; the value is narrowed to int.
        return player == null ? 0 : (int) player.getDuration();
    }

    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        // Ready or buffering counts as playing when play-when-ready is set, so a rebuffer does not
        // read as a pause; every other state reads as not playing.
        switch (player.getPlaybackState()) {
            case Player.STATE_READY:
            case Player.STATE_BUFFERING:
                return player.getPlayWhenReady();
        }
        return false;
    }

    public void pause() {
        if (player == null) {
            return;
        }
        // Keeps position and buffer, so start resumes from the same place.
        player.setPlayWhenReady(false);
    }

    public void prepareAsync() {
        // Without a prior setDataSource this does nothing, and no callback follows.
        if (mediaSource == null)
            return;
        if (playbackParameters != null) {
            player.setPlaybackParameters(playbackParameters);
        }
        // Set before prepare so the ready report that follows fires onPrepared.
        this.preparing = true;
        player.prepare(mediaSource);
    }

    public void release() {
        if (player != null) {
            // Resetting the tracked state and speed below means nothing from this playback carries
            // over.
            player.release();
            player.removeListener(eventListener);
            player = null;
        }
        this.dataSourceUrl = null;
        this.preparing = false;
        this.playbackState = Player.STATE_IDLE;
        this.playWhenReady = false;
        this.playbackParameters = null;
    }

    public void seekTo(int position) {
        if (player == null) {
            return;
        }
        player.seekTo(position);
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setVolume(float left, float right) {
        if (player != null) {
            // ExoPlayer has one volume, so the channels are averaged: left 1.0 and right 0.5 give
            // 0.75.
            player.setVolume((left + right) / 2f);
        }
    }

    public void start() {
        if (player == null) {
            return;
        }
        // A finished track restarts from 0, so calling start after the end replays it instead of
        // staying ended.
        if (player.getPlaybackState() == Player.STATE_ENDED) {
            seekTo(0);
        }
        // If preparation is still running, playback begins once the player is ready.
        player.setPlayWhenReady(true);
    }

    public void stop() {
        if (player == null) {
            return;
        }
        // Leaves the player idle; playing again needs prepareAsync.
        player.stop();
    }

    private Player.EventListener eventListener = new Player.EventListener() {

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            Logger.verbose("", "onPlayerError()", error);
            // A stream that fell behind its live window is rejoined at the default position and
            // prepared again, with no error reported. preparing is not set here, so the recovered
            // ready state does not fire onPrepared.
            if (isBehindLiveWindow(error)) {
                if (mediaSource != null) {
                    player.seekToDefaultPosition();
                    player.prepare(mediaSource);
                    return;
                }
            }
            if (errorListener != null) {
                // Any other error reaches the error listener with fixed what and extra values.
                errorListener.onError(getMediaPlayer(), -202002, -1);
            }
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            Logger.debug("", "onPlayerStateChanged()", playWhenReady, playbackState, preparing);
            // The switch runs when either the state or the play flag differs from the last report,
            // so a pause or play during buffering also reports buffering progress.
            if (ExoMediaPlayer.this.playWhenReady != playWhenReady
                    || ExoMediaPlayer.this.playbackState != playbackState) {
                switch (playbackState) {
                    case Player.STATE_IDLE:
                        break;
                    case Player.STATE_BUFFERING:
                        // Buffering during the first preparation is not reported; only later
                        // rebuffers are.
                        if (!preparing && bufferingUpdateListener != null) {
                            bufferingUpdateListener.onBufferingUpdate(getMediaPlayer(), player.getBufferedPercentage());
                        }
                        break;
                    case Player.STATE_READY:
                        // onPrepared fires once per prepareAsync, at the first ready state.
                        if (preparing) {
                            if (preparedListener != null) {
                                preparedListener.onPrepared(getMediaPlayer());
                            }
                            preparing = false; //准备播放完毕
                        }
                        break;
                    case Player.STATE_ENDED:
                        if (completionListener != null) {
                            completionListener.onCompletion(getMediaPlayer());
                        }
                        break;
                }
            }
            // Saved after the switch so the next report is compared with this one.
            ExoMediaPlayer.this.playWhenReady = playWhenReady;
            ExoMediaPlayer.this.playbackState = playbackState;
        }
    };

    /**
     * Returns whether an exception is due to a client seeking to an invalid period in a live stream.
     *
     * @return Whether an exception is due to a client seeking to an invalid period in a live stream.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        // Checked first because getSourceException is only valid for source errors.
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        // Walks the whole cause chain, so a wrapped BehindLiveWindowException still counts.
        for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
        }
        return false;
    }

    private DataSource.Factory createDataSourceFactory() {
        if (dataSourceFactory == null) {
            // The arguments are the user agent, connect and read timeouts of 15000 ms each, and
            // permission to follow redirects between http and https.
            DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("audio/mpeg", 15000, 15000, true);
            // The default factory serves local file, asset and content URIs itself and passes
            // network URIs to the HTTP factory.
            dataSourceFactory = new DefaultDataSourceFactory(context, httpDataSourceFactory);
        }
        return dataSourceFactory;
    }
}
