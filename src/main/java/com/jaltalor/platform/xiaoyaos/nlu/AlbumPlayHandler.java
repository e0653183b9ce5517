/*
 * Hands an album-play intent to the XiaoyaOs instance from NluDispatcher's audio player manager,
 * along with the Android context stored by setContext. Callbacks fire only when handleIntent
 * reports success.
 */
package com.jaltalor.platform.xiaoyaos.nlu;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;

public class AlbumPlayHandler implements NluHandler {
    private NluHandlerContext handlerContext;

    @Override
    public void setContext(NluHandlerContext handlerContext) {
        this.handlerContext = handlerContext;
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        // setContext must run before handle, because handlerContext is read here.
        boolean okCheck = NluDispatcher.SingletonHolder.AudioPlayerManager.getXiaoyaOs().
                handleIntent(handlerContext.context, intent, response);
        // On false, no callback fires and false is returned as is.
        if (okCheck) {
            callBack.onActionSuccess();
            callBack.onCompleted();
        }
        return okCheck;
    }
}
