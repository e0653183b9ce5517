/*
 * Sets the music stream to a level spoken in the intent: readVolumeValue takes the first "volume"
 * slot value, strips percent signs and parses it, toVolumeFraction turns it into a fraction, and
 * handle scales that by the stream's maximum. An unreadable value still ends in onActionSuccess
 * and true, with a different prompt and no volume change.
 */
package com.jaltalor.platform.xiaoyaos.nlu.volume;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.CommonUtils;
import com.jaltalor.platform.xiaoyaos.log.LogUtil;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler;
import com.jaltalor.platform.xiaoyaos.nlu.NluHandler.NluHandlerContext;

public class SetVolumeAction implements NluHandler {
    private NluHandlerContext context;

    // values below 10 are read as tenths, others as a percentage
    private float toVolumeFraction(int value) {
        float percent;
        if (value < 10) {
            percent = value / 10.f;
        } else {
            // Examples: 7 gives 0.7, 10 gives 0.1, and 150 is capped at 1.0.
            percent = Math.min(1.f, value / 100.f);
        }
        return percent;
    }

    private int readVolumeValue(NluEntity.Intent2 intent) {
        // -1 is the unreadable marker, both when the slot is missing or empty and as the fallback
        // handed to CommonUtils.parseLong.
        int value = -1;
        try {
            String v = intent.getSlots()
                    .getAsJsonArray("volume")
                    .get(0)
                    .getAsJsonObject()
                    .get("value")
                    .getAsString();
            if (!TextUtils.isEmpty(v)) {
                value = (int) CommonUtils.parseLong(v.replaceAll("%", ""), -1L);
            }
        } catch (Exception e) {
            LogUtil.logWarning("NluTAG", "SetVolumeAction", e);
        }
        return value;
    }

    @Override
    public void setContext(NluHandlerContext context) {
        this.context = context;
    }

    @Override
    public boolean handle(NluEntity.Intent2 intent, NluEntity.Response2 response, NluCallback callback) {
        callback.onActionStart();
        AudioManager audioManager = (AudioManager) context.context.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = readVolumeValue(intent);
        if (volume == -1) {
            callback.onActionSuccess();
            callback.onSpeech("音量调整失败", 3);
        } else {
            // Rounded up: with a maximum of 15, "50%" becomes 50, then 0.5, then ceil(7.5) = 8.
            int value = (int) Math.ceil(maxVolume * toVolumeFraction(volume));
            // FLAG_SHOW_UI makes the system show its volume panel for this change.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI);
            callback.onActionSuccess();
            callback.onSpeech("调整成功", 2);
        }
        callback.onCompleted();
        return true;
    }
}
