/*
 * Sets the player's play mode from the intent's "play_mode" slot, maps the slot text to a number,
 * and always reports success.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.log.LogUtil;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.google.gson.JsonArray;

// 播放模式 PlayMode
public class PlayModeHandler implements NluHandler {

    /**
     * Reads the first "play_mode" value. A missing slot, or any exception while parsing it, gives
     * an empty string instead of null, so the switch below falls through to its default.
     */
    private String getPlayMode(NluEntity.Intent2 intent) {
        if (intent.getSlots() != null)
            try {
                JsonArray slot = intent.getSlots().getAsJsonArray("play_mode");
                if (slot != null) return slot.get(0).getAsJsonObject().get("value").getAsString();
            } catch (Exception e) {
                LogUtil.logDebug("NluTAG", "PlayModeAction execNlu()", e);
            }
        return "";
    }

    @Override
    public void setContext(NluHandlerContext handlerContext) {
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        String playMode = getPlayMode(intent);
        int mode;
        // Only "random" maps to 1 and "single" maps to 2. Every other value, including the empty
        // string from a missing slot, falls back to 0, so an unknown mode is still reported as a
        // success.
        switch (playMode) {
            case "random":
                mode = 1;
                break;
            case "single":
                mode = 2;
                break;
            default:
                mode = 0;
        }
        NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl().setPlayMode(mode);
        callBack.onActionSuccess();
        callBack.onSpeech("设置成功", 2);
        callBack.onCompleted();
        return true;
    }
}
