/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

/** The player type under its full name, which PlayerSettings looks up to see that ExoPlayer is there. */
public interface Player {
}
