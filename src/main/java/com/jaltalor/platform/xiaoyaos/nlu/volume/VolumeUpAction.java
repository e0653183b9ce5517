/*
 * Raises the music stream one step through AudioManager with the system volume UI shown, then
 * speaks one of two prompts and reports success and completion, always returning true.
 */
package com.jaltalor.platform.xiaoyaos.nlu.volume;

import android.content.Context;
import android.media.AudioManager;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;

public class VolumeUpAction implements NluHandler {
    private NluHandlerContext context;

    @Override
    public void setContext(NluHandlerContext context) {
        this.context = context;
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        callback.onActionStart();
        AudioManager audioManager = (AudioManager) context.context.getSystemService(Context.AUDIO_SERVICE);
        // Compared before raising, so a stream already at its maximum picks the other prompt; the
        // raise request is still sent, and the success events and true follow either way.
        boolean isMax = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                == audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        String tip = isMax ? "音量已经达到最大值" : "调整成功";
        callback.onSpeech(tip, 2);
        callback.onActionSuccess();
        callback.onCompleted();
        return true;
    }
}
