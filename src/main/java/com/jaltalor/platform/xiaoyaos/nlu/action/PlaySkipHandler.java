/*
 * Plays the episode number the user names. findPlayPosition reads a 1-based number from a slot
 * chosen by the intent name. handle turns that number into a 0-based index, checks it against the
 * value from getVolume, and passes it to setProgress.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.PlayerControl;
import com.jaltalor.platform.xiaoyaos.log.LogUtil;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.google.gson.JsonArray;

// 播放第几集 PlaySkip
public class PlaySkipHandler implements NluHandler {

    /**
     * Only "resume" reads "play_number", and only "select" or "play" read "seqnum". Any other
     * intent, a missing slot, or an exception returns -1.
     */
    private int findPlayPosition(NluEntity.Intent2 intent) {
        if (intent.getSlots() != null)
            try {
                LogUtil.logDebug("NluTAG", "PlaySkipAction", "findPlayPosition: intent " + intent.getIntent());
                JsonArray slot = null;
                if ("resume".equals(intent.getIntent())) {
                    slot = intent.getSlots().getAsJsonArray("play_number");
                } else if ("select".equals(intent.getIntent()) || "play".equals(intent.getIntent())) {
                    slot = intent.getSlots().getAsJsonArray("seqnum");
                }
                if (slot == null) {
                    return -1;
                }
                return slot.get(0).getAsJsonObject().get("value").getAsInt();
            } catch (Exception e) {
                LogUtil.logDebug("NluTAG", "PlaySkipAction execNlu()", e);
            }
        return -1;
    }

    @Override
    public void setContext(NluHandlerContext handlerContext) {

    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        int position = findPlayPosition(intent);
        // This early return, and the one below, returns false without calling onCompleted, even
        // though onActionStart has already fired.
        if (position == -1) return false;

        // Turns the spoken 1-based number into an index: 3 becomes 2, while 0 becomes -1 and is
        // rejected.
        position -= 1;
        if (position < 0) return false;
        PlayerControl manager = NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl();
        int total = manager.getVolume();
        LogUtil.logDebug("NluTAG", total, position);
        // An out-of-range index still reports action success, but speaks the not-yet-loaded
        // message instead of calling setProgress.
        if (total <= 0 || position >= total) {
            callBack.onActionSuccess();
            callBack.onSpeech("列表中尚未加载出该音频", 1);
        } else {
            manager.setProgress(position);
            callBack.onActionSuccess();
            callBack.onSpeech("播放成功", 2);
        }

        callBack.onCompleted();
        return true;
    }
}
