/* Stand-in for ExoPlayer 2.14 (not served by the registry): only the members the player calls, under the library's names. */
package com.google.android.exoplayer2;

/** Playback parameters: the speed. */
public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
