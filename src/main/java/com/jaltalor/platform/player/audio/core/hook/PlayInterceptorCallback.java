/*
 * The callback an interceptor uses either to continue with a Playable, possibly a different one,
 * or to abort with an int code.
 */
package com.jaltalor.platform.player.audio.core.hook;

import com.jaltalor.platform.player.audio.entity.Playable;

public interface PlayInterceptorCallback {

    void proceed(Playable data);

    void abort(int code);

}
