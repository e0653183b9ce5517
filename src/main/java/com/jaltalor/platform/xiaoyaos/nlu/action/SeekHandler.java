/*
 * Jumps to a time taken from the intent. It uses FastForwardHandler.getDuration with a default of
 * 0, and FastForwardHandler's formatter for the spoken target.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.PlayerControl;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;

// 拖动进度 SeekTo
public class SeekHandler implements NluHandler {
    @Override
    public void setContext(NluHandlerContext handlerContext) {
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        // seconds 单位换算为毫秒
        int seconds = FastForwardHandler.getDuration(intent, response, 0);
        // With no slot the target is 0, announced as "快进到0秒".
        callBack.onSpeech("快进到" + FastForwardHandler.formatSeconds(seconds), 2);
        PlayerControl manager = NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl();
        int current = manager.getPosition();
        // A position of 0 reports failure, but the handler still completes and returns true.
        if (current == 0) {
            callBack.onActionFailure("快进失败");
        } else {
            manager.setVolume(Math.min(current, seconds * 1000));
            callBack.onActionSuccess();
        }
        callBack.onCompleted();
        return true;
    }
}
