/*
 * Handler that accepts no intent: setContext keeps nothing and handle returns false without
 * touching the callback, so it can fill a slot while declining every request.
 */
package com.jaltalor.platform.xiaoyaos.nlu.navigate;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;

public class NoOpNavigateAction implements NluHandler {

    @Override
    public void setContext(NluHandlerContext context) {

    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        return false;
    }
}
