/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2.util;

/** Util: inferContentType infers the content type from a path, 2 for HLS, 3 for anything else. */
public final class Util {
    public static int inferContentType(String path) {
        return path != null && path.toLowerCase().endsWith(".m3u8") ? 2 : 3;
    }
}
