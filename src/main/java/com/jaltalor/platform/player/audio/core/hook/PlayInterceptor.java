/*
 * A hook that receives a Playable and a callback it can use to proceed or abort.
 */
package com.jaltalor.platform.player.audio.core.hook;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放拦截器
 */
public interface PlayInterceptor {

    void intercept(Playable data, PlayInterceptorCallback callback);

}
