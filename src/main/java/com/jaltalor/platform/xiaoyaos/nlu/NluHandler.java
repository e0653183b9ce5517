/*
 * Contract for intent handlers: the caller first supplies shared state through setContext, then
 * calls handle with the parsed intent, the response and a callback. The boolean from handle says
 * whether the handler took the intent.
 */
package com.jaltalor.platform.xiaoyaos.nlu;

import android.content.Context;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.log.CloseableRegistrar;

public interface NluHandler {
    class NluHandlerContext {
        public final CloseableRegistrar service;
        public final Context context;
        /**
         * Only target can change after construction; service and context are final.
         */
        public String target;

        public NluHandlerContext(CloseableRegistrar service, Context context,String target) {
            this.service = service;
            this.context = context;
            this.target = target;
        }
    }

    void setContext(NluHandlerContext handlerContext);

    boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack);
}
