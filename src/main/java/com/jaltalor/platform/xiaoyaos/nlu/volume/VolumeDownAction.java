/*
 * Lowers the music stream one step through AudioManager with the system volume UI shown, and
 * speaks one of two prompts before reporting success and completion.
 */
package com.jaltalor.platform.xiaoyaos.nlu.volume;

import android.content.Context;
import android.media.AudioManager;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;

public class VolumeDownAction implements NluHandler{
    private NluHandlerContext context;

    @Override
    public void setContext(NluHandlerContext context) {
        this.context = context;
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        callback.onActionStart();
        AudioManager audioManager = (AudioManager) context.context.getSystemService(Context.AUDIO_SERVICE);
        // Read before lowering, so the prompt reflects the level before this step; at 0 the other
        // prompt is spoken, yet the lower request, success and true still follow.
        boolean isMin = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        String tip = isMin ? "音量已经达到最小值" : "调整成功";
        callback.onSpeech(tip, 2);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        callback.onActionSuccess();
        callback.onCompleted();
        return true;
    }
}
