/* Stand-in for ExoPlayer 2.14 (not served by the registry): only the members the player calls, under the library's names. */
package com.google.android.exoplayer2.util;

import com.google.android.exoplayer2.C;

/** Util: inferContentType infers the content type from a path, HLS or other. */
public final class Util {
    public static int inferContentType(String path) {
        // Unlike ExoPlayer's, DASH and SmoothStreaming paths give TYPE_OTHER.
        return path != null && path.toLowerCase().endsWith(".m3u8") ? C.TYPE_HLS : C.TYPE_OTHER;
    }
}
