/*
 * Maps an audio source string to another string. The nested implementation returns its input
 * unchanged, null included.
 */
package com.jaltalor.platform.player.audio.core.listener;

/**
 * 播放器请求音频数据时的中间处理
 */
public interface PlayerDataSource {

    /**
     * 音频源
     *
     * @param data 原始音频数据源
     */
    String transform(String data);


    /**
     * 同音频源
     */
    class IdentityStringMapper implements PlayerDataSource {

        @Override
        public String transform(String data) {
            return data;
        }
    }

}
