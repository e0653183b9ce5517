/*
 * Receives the playable being played, or the exception raised while fetching it.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 获取当前播放媒体的回调
 */
public interface PlayableCallback {

    void onSuccess(Playable playable);

    void onFailure(Exception e);
}
