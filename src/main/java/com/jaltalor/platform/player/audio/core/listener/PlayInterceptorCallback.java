package com.jaltalor.platform.player.audio.core.listener;

import com.jaltalor.platform.player.audio.entity.Playable;

public interface PlayInterceptorCallback {

    void onPlayableChanged(Playable data);

    void onProgress(int percent);

}
