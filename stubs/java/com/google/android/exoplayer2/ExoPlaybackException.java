/* Stand-in for ExoPlayer 2.14 (not served by the registry): only the members the player calls, under the library's names. */
package com.google.android.exoplayer2;

/** A playback error; getSourceException() is the cause of a source error. */
public final class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;

    public final int type;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    /**
     * Any type gives the cause; ExoPlayer's requires TYPE_SOURCE.
     */
    public Throwable getSourceException() {
        return getCause();
    }
}
