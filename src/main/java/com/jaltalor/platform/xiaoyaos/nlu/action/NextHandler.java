/*
 * Skips to the next track with no checks: it announces the step, calls next() on the player
 * control, then reports success and completion. It always returns true.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;

public class NextHandler implements NluHandler {
    @Override
    public void setContext(NluHandlerContext handlerContext) {
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        callBack.onSpeech("下一首", 2);
        NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl().next();
        callBack.onActionSuccess();
        callBack.onCompleted();
        return true;
    }
}
