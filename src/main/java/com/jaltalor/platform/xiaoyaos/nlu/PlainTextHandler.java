/*
 * Speaks the response's output text when it is plain text, and needs no handler context.
 */
package com.jaltalor.platform.xiaoyaos.nlu;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;

public class PlainTextHandler implements NluHandler {
    @Override
    public void setContext(NluHandlerContext handlerContext) {

    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        NluEntity.OutputSpeech outputSpeech = response.getOutputSpeech();
        // All three checks must pass: speech is present, its text is non-empty, and its type is
        // exactly "PlainText" (case-sensitive). Otherwise false is returned and no callback fires.
        boolean isHandle = outputSpeech != null && !TextUtils.isEmpty(outputSpeech.getText()) &&
                "PlainText".equals(outputSpeech.getType());
        if (isHandle) {
            callBack.onSpeech(outputSpeech.getText(), 1);
            callBack.onCompleted();
            return true;
        }
        return false;
    }
}
