/*
 * Subscribes to, or unsubscribes from, the album of the track now playing. handle first checks
 * that the player's current track id parses as a number, then calls playDefault with the stored
 * handler context. Its onStart continues into subscribe, and its onStop speaks a prompt to log in.
 * subscribe picks queueResource or playResource by the intent name and reports the outcome through
 * the listener.
 */
package com.jaltalor.platform.xiaoyaos.nlu;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.CommonUtils;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs;

// 订阅与取消订阅
public class SubscribeHandler implements NluHandler {
    /**
     * Runs only from the playDefault onStart callback. An intent name containing "delete" (a
     * case-sensitive substring) takes the unsubscribe path; any other name subscribes. Each branch
     * ends with onCompleted, whichever listener method fires.
     */
    private void subscribe(final NluEntity.Intent2 intent, final NluCallback callBack, final String contentId) {
        callBack.onActionStart();
        if (intent.getIntent().contains("delete"))
            NluDispatcher.SingletonHolder.AudioPlayerManager.getXiaoyaOs().queueResource(contentId, context.service, new XiaoyaOs.StateListener() {
                @Override
                public void onStop() {
                    callBack.onSpeech("取消订阅失败", 1);
                    callBack.onCompleted();
                }

                @Override
                public void onStart() {
                    callBack.onActionSuccess();
                    callBack.onSpeech("已取消订阅", 1);
                    callBack.onCompleted();
                }
            });
        else
            NluDispatcher.SingletonHolder.AudioPlayerManager.getXiaoyaOs().playResource(contentId, context.service, new XiaoyaOs.StateListener() {
                @Override
                public void onStop() {
                    callBack.onSpeech("订阅失败", 1);
                    callBack.onCompleted();
                }

                @Override
                public void onStart() {
                    callBack.onActionSuccess();
                    callBack.onSpeech("订阅成功", 1);
                    callBack.onCompleted();
                }
            });
    }

    /**
     * Set by setContext and read by both handle and subscribe for its context and service, so it
     * must be set before handle runs.
     */
    private NluHandlerContext context;

    @Override
    public void setContext(NluHandlerContext handlerContext) {
        this.context = handlerContext;
    }

    @Override
    public boolean handle(final NluEntity.Intent2 intent, NluEntity.Response2 response, final NluCallback callBack) {
        final String contentId = NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl().getCurrentTrackId();
        // A null or empty track id gets a spoken message but still returns true, so the intent
        // counts as handled.
        if (TextUtils.isEmpty(contentId)) {
            callBack.onSpeech("无可订阅专辑", 1);
            callBack.onCompleted();
            return true;
        }
        // parseLong falls back to -1 on bad input, so a non-numeric id such as "abc" is rejected
        // here. An id that is literally "-1" is rejected the same way.
        if (CommonUtils.parseLong(contentId, -1L) == -1L) {
            callBack.onSpeech("无可订阅专辑", 1);
            callBack.onCompleted();
            return true;
        }
        NluDispatcher.SingletonHolder.AudioPlayerManager.getXiaoyaOs().playDefault(context.context, context.service, new XiaoyaOs.StateListener() {
            @Override
            public void onStop() {
                callBack.onSpeech("请先登录，正在跳转", 1);
                callBack.onCompleted();
            }

            @Override
            public void onStart() {
                subscribe(intent, callBack, contentId);
            }
        });
        // Returns true at once; the actual outcome arrives later through the listener callbacks.
        return true;
    }
}
