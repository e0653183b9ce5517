/*
 * Changes the music stream's mute state through AudioManager with the system volume UI shown, then
 * sends start, success, a fixed prompt and completion to the callback, always returning true.
 */
package com.jaltalor.platform.xiaoyaos.nlu.volume;

import android.content.Context;
import android.media.AudioManager;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;

public class VolumeMinAction implements NluHandler {
    private NluHandlerContext context;

    @Override
    public void setContext(NluHandlerContext context) {
        this.context = context;
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        // onActionStart goes out before the context is read, so setContext must run first.
        callback.onActionStart();
        AudioManager audioManager = (AudioManager) context.context.getSystemService(Context.AUDIO_SERVICE);
        // Handles the "mute" intent: ADJUST_MUTE silences the music stream, keeping its volume for
        // an unmute.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_MUTE, AudioManager.FLAG_SHOW_UI);
        callback.onActionSuccess();
        // The prompt follows onActionSuccess here, whereas VolumeDownAction speaks before
        // adjusting.
        callback.onSpeech("调整成功", 2);
        callback.onCompleted();
        return true;
    }
}
