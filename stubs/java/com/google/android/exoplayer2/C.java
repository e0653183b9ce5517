/* Stand-in for ExoPlayer 2.14 (not served by the registry): the constants the player and the stand-in use, under the library's names. */
package com.google.android.exoplayer2;

/** Constants; the content type and usage are android.media.AudioAttributes' values. */
public final class C {
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    public static final int TYPE_HLS = 2;
    public static final int TYPE_OTHER = 3;

    public static final int CONTENT_TYPE_MUSIC = 2;
    public static final int USAGE_MEDIA = 1;

    private C() {
    }
}
