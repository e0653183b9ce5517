/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

/** A playback error; type 0 is a source error, g() its cause. */
public final class ExoPlaybackException extends Exception {
    public final int a;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.a = type;
    }

    public Throwable g() {
        return getCause();
    }
}
