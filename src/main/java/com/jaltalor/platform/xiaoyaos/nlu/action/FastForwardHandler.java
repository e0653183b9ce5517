/*
 * Moves playback forward by a spoken duration, and also provides the duration parsing and
 * formatting that RewindHandler and SeekHandler reuse. handle announces the step, checks the
 * player position, then reports failure or success before completing.
 */
package com.jaltalor.platform.xiaoyaos.nlu.action;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.PlayerControl;
import com.jaltalor.platform.xiaoyaos.log.LogUtil;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.google.gson.JsonArray;

import java.util.List;

// 快进 FastForward
public class FastForwardHandler implements NluHandler {
    /**
     * Starts from the given default, replaces it with the first "duration" slot value, then
     * replaces that with the first directive's stream offset when the offset is positive. Example:
     * slot 90 with offset 0 gives 90; offset 120 gives 120. Any exception is logged and the value
     * reached so far is returned, so a bad directive list still keeps the slot value.
     */
    public static int getDuration(NluEntity.Intent2 intent, NluEntity.Response2 response, int duration) {
        int seconds = duration;
        if (intent.getSlots() != null)
            try {
                JsonArray slot = intent.getSlots().getAsJsonArray("duration");
                if (slot == null) return seconds;
                seconds = slot.get(0).getAsJsonObject().get("value").getAsInt();
                List<NluEntity.Directive> directives = response.getDirectives();
                int tempSeconds = directives.get(0).getAudioItem().getStream().getOffsetInSeconds();
                if (tempSeconds > 0) seconds = tempSeconds;
            } catch (Exception e) {
                LogUtil.logDebug("NluTAG", "FastForwardAction execNlu()", e);
            }
        return seconds;
    }

    /**
     * Splits the value into minutes and seconds and drops a zero seconds part: 45 gives "45秒", 90
     * gives "1分钟30秒", 120 gives "2分钟". Values under 60, negatives included, come back as plain
     * seconds.
     */
    public static String formatSeconds(int seconds) {
        int minute;
        if (seconds < 60) return seconds + "秒";
        minute = seconds / 60;
        seconds = seconds % 60;
        return minute + "分钟" + (seconds == 0 ? "" : seconds + "秒");
    }

    @Override
    public void setContext(NluHandlerContext handlerContext) {
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callBack) {
        callBack.onActionStart();
        int seconds = getDuration(intent, response, 30);
        // The step is announced before the position check, so it is spoken even when the action
        // then fails.
        callBack.onSpeech("快进" + formatSeconds(seconds), 2);
        PlayerControl manager = NluDispatcher.SingletonHolder.AudioPlayerManager.getPlayerControl();
        int total = manager.getDuration();
        int current = manager.getPosition();
        // A position of 0 goes down the failure path, which still calls onCompleted and returns
        // true.
        if (current == 0) {
            callBack.onActionFailure("快进失败");
        } else {
            manager.setVolume(Math.min(current, total + seconds * 1000));
            callBack.onActionSuccess();
        }
        callBack.onCompleted();
        return true;
    }
}
