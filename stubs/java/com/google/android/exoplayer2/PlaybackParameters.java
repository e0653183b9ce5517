/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

/** Playback parameters: the speed. */
public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
