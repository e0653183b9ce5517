/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

/** Playback parameters: a is the speed. */
public final class n1 {
    public final float a;

    /**
     * No check on the speed, unlike ExoPlayer, which rejects a speed not above zero.
     */
    public n1(float speed) {
        this.a = speed;
    }
}
