/*
 * Callback pair for saving a play position and for marking the start of playback, with a nested
 * default whose methods only log a warning.
 */
package com.jaltalor.platform.player.audio.core.hook;

import com.jaltalor.platform.player.audio.state.Logger;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放记录
 */
public interface PlayRecordCallback {

    /**
     * Fallback that stores nothing: each method only logs its arguments at warning level.
     * onRecordStart reads the title, so it needs a non-null Playable.
     */
    class DefaultRecordListener implements PlayRecordCallback {

        @Override
        public void onRecordSave(int id, int position, boolean finished) {
            Logger.warn("PlayRecordable", "onRecordSave() Not IMPL...", id, position);
        }

        @Override
        public void onRecordStart(Playable playable, boolean finished) {
            Logger.warn("PlayRecordable", "onRecordStart() Not IMPL...", playable.getTitle(), finished);
        }

    }

    /**
     * 记录音频播放信息
     *
     * @param finished 是否已播放结束
     */
    void onRecordSave(int id, int position, boolean finished);

    /**
     * 开始播放
     *
     * @param finished 是否已播放结束
     */
    void onRecordStart(Playable data, boolean finished);
}
