/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2.upstream;

/** Data source. */
public interface DataSource {
    interface Factory {
    }
}
