/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2.trackselection;

/** Adaptive track selection. */
public final class d_2 {
    public static final class b_2 implements TrackSelection.Factory {
    }
}
