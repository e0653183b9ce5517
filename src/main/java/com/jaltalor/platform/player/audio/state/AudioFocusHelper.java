/*
 * Requests and gives up music audio focus for a Player, and reacts to focus changes by pausing,
 * ducking or resuming it. Requesting focus also registers the media-button receiver and a receiver
 * for the audio-becoming-noisy broadcast. Release and a permanent focus loss unregister both and
 * abandon focus. The resumeOnGain flag links the calls: a transient loss while playing clears it,
 * and the next gain restarts playback only while it is cleared.
 */
package com.jaltalor.platform.player.audio.state;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jaltalor.platform.player.audio.core.Player;
import com.jaltalor.platform.player.audio.core.local.MediaButtonIntentReceiver;

/**
 * 音频焦点及媒体按键广播管理。
 */

public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;
    private Context context;
    private Player player;
    /**
     * Starts true; a transient loss while playing sets it false, and a pause sets it true again.
     */
    private boolean resumeOnGain = true;
    private BroadcastReceiver noisyReceiver = new MediaButtonIntentReceiver();
    private boolean noisyReceiverRegistered = false;

    public AudioFocusHelper(Context context, Player player) {
        this.player = player;
        this.context = context;
        // Names the receiver component for media-button events; the same receiver class also
        // serves as the noisy-broadcast receiver instance.
        mediaButtonReceiver = new ComponentName(this.context, MediaButtonIntentReceiver.class);
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setResumeOnGain(boolean resumeOnGain) {
        this.resumeOnGain = resumeOnGain;
    }

    /**
     * Receivers are registered whatever the request result, so a denied request still leaves them
     * registered until unregisterReceivers runs.
     */
    public boolean requestFocus() {
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        // Set Receivers
        registerReceivers();
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    public boolean abandonFocus() {
        int result = audioManager.abandonAudioFocus(this);
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    /**
     * Registers the intent broadcast receivers for the current context.
     */
    @SuppressLint("NewApi")
    public void registerReceivers() {
        // Register ACTION_MEDIA_BUTTON broadcast receivers
        audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        // Register receiver that handles headphone disconnect
        IntentFilter noisyIntentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        context.registerReceiver(noisyReceiver, noisyIntentFilter);
        // Remembered so that unregisterReceivers unregisters only once, because unregistering a
        // receiver that is not registered throws.
        noisyReceiverRegistered = true;
    }

    /**
     * Unregisters the intent broadcast receivers for the current context.
     */
    @SuppressLint("NewApi")
    public void unregisterReceivers() {
        // Release ACTION_MEDIA_BUTTON broadcast receivers
        audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        try {
            if (noisyReceiverRegistered) {
                context.unregisterReceiver(noisyReceiver);
                noisyReceiverRegistered = false;
            }
        } catch (Exception e) {
            Logger.verbose("AudioHelper", "unregisterReceiver mNoisyAudioReceiver", e);
        }
    }

    public void release() {
        unregisterReceivers();
        abandonFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss drops the receivers and focus before the null-player check, so this
        // cleanup happens even with no player; the switch below then also pauses.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            unregisterReceivers();
            abandonFocus();
        }
        if (player == null) {
            return;
        }
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.debug("AudioHelper", "AUDIOFOCUS_GAIN");
                // Resumes only when the player is not playing and a transient loss has cleared
                // resumeOnGain.
                if (!player.isPlayingAndPrepared() && !resumeOnGain) {
                    player.play();
                }
                // Registers again the receivers that a permanent loss dropped, then sets full
                // volume, which undoes the 0.1 duck from LOSS_TRANSIENT_CAN_DUCK.
                registerReceivers();
                // Resume playback
                player.setVolume(1.0f, 1.0f);
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.debug("AudioHelper", "AUDIOFOCUS_LOSS");
                if (player.isPlayingAndPrepared()) {
                    player.pause();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.debug("AudioHelper", "AUDIOFOCUS_LOSS_TRANSIENT");
                if (player.isPlayingAndPrepared()) {
                    player.pause();
                    // Only a loss that actually paused playback clears the flag, so a later gain
                    // resumes what the focus loss interrupted and not playback that was already
                    // paused.
                    setResumeOnGain(false);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.debug("AudioHelper", "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (player.isPlayingAndPrepared()) {
                    // Ducks to 10% volume instead of pausing. If the player is not playing,
                    // nothing changes and the volume stays where it was.
                    player.setVolume(0.1f, 0.1f);
                }
                break;
        }
    }
}
