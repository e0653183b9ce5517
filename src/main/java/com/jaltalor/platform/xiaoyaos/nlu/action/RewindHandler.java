/*
 * Steps playback back by the spoken duration. It reuses FastForwardHandler's slot parsing, with a
 * 30-second default, and its formatting for the announcement.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.PlayerControl;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;

// 倒退 FastReverse
public class RewindHandler implements NluHandler {
    @Override
    public void setContext(NluHandlerContext handlerContext) {

    }

    /**
     * @param intent nlu 返回结果
     */
    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        // With no "duration" slot the value stays 30, so "倒退30秒" is announced.
        int seconds = FastForwardHandler.getDuration(intent, response, 30);
        PlayerControl manager = NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl();
        callBack.onSpeech("倒退" + FastForwardHandler.formatSeconds(seconds), 2);
        int total = manager.getDuration();
        int current = manager.getPosition();
        // A position of 0 counts as failure, yet onCompleted still runs and true is returned.
        if (current == 0) {
            callBack.onActionFailure("倒退失败");
        } else {
            manager.setVolume(Math.max(0, total - seconds * 1000));
            callBack.onActionSuccess();
        }
        callBack.onCompleted();
        return true;
    }
}
