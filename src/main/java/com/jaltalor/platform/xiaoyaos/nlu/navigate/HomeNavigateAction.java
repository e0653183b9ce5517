/*
 * Opens a home screen for a voice intent: handle starts the Activity class in homeActivityClass
 * through the context given to setContext, then reports start, success, a fixed spoken prompt and
 * completion to the callback.
 */
package com.jaltalor.platform.xiaoyaos.nlu.navigate;

import android.app.Activity;
import android.content.Intent;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;

public class HomeNavigateAction implements NluHandler{
    /**
     * Static, so one value serves every instance; while it is null, handle returns false and sends
     * no callback events at all.
     */
    public static Class<? extends Activity> homeActivityClass;
    private NluHandlerContext context;

    @Override
    public void setContext(NluHandlerContext context) {
        this.context = context;
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        if (homeActivityClass == null) {
            return false;
        }

        callback.onActionStart();
        context.context.startActivity(new Intent(context.context, homeActivityClass));
        callback.onActionSuccess();
        callback.onSpeech("主页", 2);
        callback.onCompleted();
        return true;
    }

}
