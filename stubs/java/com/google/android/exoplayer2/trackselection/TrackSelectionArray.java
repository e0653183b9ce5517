/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2.trackselection;

/** Track selection array. */
public final class TrackSelectionArray {
}
