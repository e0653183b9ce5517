/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

/** A playback error; type 0 is a source error, getSourceException() its cause. */
public final class ExoPlaybackException extends Exception {
    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public Throwable getSourceException() {
        return getCause();
    }
}
