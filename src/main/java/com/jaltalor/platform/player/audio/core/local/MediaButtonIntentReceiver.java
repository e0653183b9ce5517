/*
 * Maps the audio-becoming-noisy broadcast and media button key presses to player command strings
 * and sends each through CommandFactory; other broadcasts and keys send nothing.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.jaltalor.platform.player.audio.command.CommandFactory;

/**
 * 耳机拔出与媒体按键：转为播放服务的命令
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = null;
        // Sent when audio output is about to move to the speaker, such as when headphones are
        // unplugged; playback pauses rather than toggles.
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            command = "com.jaltalor.player.pause";
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Only the key-down half of a press is acted on, so one press sends one command
            // instead of two; a missing key event is ignored.
            if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) return;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // The headset hook and the play/pause key share the toggle command.
                    command = "com.jaltalor.player.toggle";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    command = "com.jaltalor.player.play";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    command = "com.jaltalor.player.pause";
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    command = "com.jaltalor.player.next";
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    command = "com.jaltalor.player.pre";
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    command = "com.jaltalor.player.stop";
                    break;
            }
        }
        // Any other key code leaves command null. The application context is passed because the
        // receiver's context is only valid during onReceive.
        if (command != null) CommandFactory.getInstance(context.getApplicationContext()).sendCommand(command);
    }
}
