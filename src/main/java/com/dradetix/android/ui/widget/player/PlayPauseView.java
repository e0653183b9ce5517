/*
 * Image button holding its own play/pause state: each click flips the state, swaps the icon and
 * calls play or pause on the listener, if one is set.
 */
package com.dradetix.android.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 播放/暂停按钮：点击切换状态并通知监听器
 */
public class PlayPauseView extends AppCompatImageView {

    /**
     * Starts false, showing the play icon; only a click changes it.
     */
    private boolean playing;
    private PlayPauseListener playPauseListener;

    public PlayPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
        setOnClickListener(v -> {
            playing = !playing;
            showState();
            if (playPauseListener != null) {
                if (playing) {
                    playPauseListener.play();
                } else {
                    playPauseListener.pause();
                }
            }
        });
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    private void showState() {
        setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // The spoken label follows the state, so screen readers announce the action a tap will
        // take.
        setContentDescription(playing ? "暂停" : "播放");
    }

    public interface PlayPauseListener {
        void play();

        void pause();
    }
}
