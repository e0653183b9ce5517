/*
 * Resumes playback through the player control with no checks. It reports success before speaking,
 * then completes, always returns true, and ignores the intent, response and handler context.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;

// 继续播放 Play
public class PlayHandler implements NluHandler {
    @Override
    public void setContext(NluHandlerContext handlerContext) {
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl().play();
        callBack.onActionSuccess();
        callBack.onSpeech("开始播放", 2);
        callBack.onCompleted();
        return true;
    }
}
