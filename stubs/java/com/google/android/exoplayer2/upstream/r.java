/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Default data source factory. */
public final class r implements l.a_2 {
    public r(Context context, t httpFactory) {
    }
}
