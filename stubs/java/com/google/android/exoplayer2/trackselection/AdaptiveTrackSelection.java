/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2.trackselection;

/** Adaptive track selection. */
public final class AdaptiveTrackSelection {
    public static final class Factory implements TrackSelection.Factory {
    }
}
