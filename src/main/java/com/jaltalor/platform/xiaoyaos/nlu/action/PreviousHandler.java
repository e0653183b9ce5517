/*
 * Goes back to the previous track with no checks: it calls previous() on the player control,
 * reports success, announces the step and completes. It always returns true and ignores the intent
 * and response.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;

public class PreviousHandler implements NluHandler {
    @Override
    public void setContext(NluHandlerContext handlerContext) {
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl().previous();
        callBack.onActionSuccess();
        callBack.onSpeech("上一首", 2);
        callBack.onCompleted();
        return true;
    }
}
