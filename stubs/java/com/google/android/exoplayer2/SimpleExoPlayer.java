/* Stand-in for ExoPlayer 2.14 (not served by the registry): only the members the player calls, under the library's names. */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;

import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * SimpleExoPlayer on android.media.MediaPlayer;
 * listeners hear onPlayerStateChanged(playWhenReady, state) and onPlayerError.
 */
public class SimpleExoPlayer implements Player {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<EventListener> listeners = new ArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int bufferedPercentage;
    private PlaybackParameters parameters = new PlaybackParameters(1f);

    SimpleExoPlayer(Context context) {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                setState(STATE_READY);
                if (playWhenReady) play();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                setState(STATE_ENDED);
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                bufferedPercentage = percent;
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = STATE_IDLE;
                ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, new IOException("MediaPlayer error " + what + ", " + extra));
                for (EventListener listener : new ArrayList<>(listeners)) listener.onPlayerError(error);
                return true;
            }
        });
    }

    /**
     * Listeners hear only onPlayerStateChanged here, while ExoPlayer also calls
     * onPlaybackStateChanged and its other callbacks.
     */
    private void setState(int state) {
        this.state = state;
        for (EventListener listener : new ArrayList<>(listeners)) listener.onPlayerStateChanged(playWhenReady, state);
    }

    private void play() {
        // Below API 23 the speed is ignored, unlike ExoPlayer, which changes speed on every API
        // level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && parameters.speed != 1f) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(parameters.speed));
        }
        mediaPlayer.start();
    }

    public void setAudioAttributes(AudioAttributes attributes) {
        mediaPlayer.setAudioAttributes(new android.media.AudioAttributes.Builder()
                .setContentType(attributes.contentType).setUsage(attributes.usage).build());
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void prepare(MediaSource mediaSource) {
        mediaPlayer.reset();
        bufferedPercentage = 0;
        try {
            mediaPlayer.setDataSource(mediaSource.getUri().toString());
        } catch (IOException | RuntimeException e) {
            state = STATE_IDLE;
            ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, e);
            for (EventListener listener : new ArrayList<>(listeners)) listener.onPlayerError(error);
            return;
        }
        setState(STATE_BUFFERING);
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (state == STATE_READY) {
            if (playWhenReady) play();
            else if (mediaPlayer.isPlaying()) mediaPlayer.pause();
        }
        // Listeners are told even when playWhenReady is unchanged, unlike ExoPlayer.
        for (EventListener listener : new ArrayList<>(listeners)) listener.onPlayerStateChanged(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        this.parameters = parameters;
        if (state == STATE_READY && mediaPlayer.isPlaying()) play();
    }

    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }

    public long getCurrentPosition() {
        return state >= STATE_READY ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return state >= STATE_READY ? mediaPlayer.getDuration() : C.TIME_UNSET;
    }

    public long getBufferedPosition() {
        return state >= STATE_READY ? getDuration() * bufferedPercentage / 100 : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void seekTo(long positionMs) {
        // A seek before the player is ready is dropped here, while ExoPlayer keeps it and starts
        // from that position.
        if (state >= STATE_READY) mediaPlayer.seekTo((int) positionMs);
    }

    public void seekToDefaultPosition() {
        seekTo(0);
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    public void stop() {
        if (state >= STATE_READY) mediaPlayer.stop();
        setState(STATE_IDLE);
    }

    public void release() {
        mediaPlayer.release();
        state = STATE_IDLE;
    }
}
