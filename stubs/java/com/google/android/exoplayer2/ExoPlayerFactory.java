/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls; this name is not in 2.14, whose names the rest of the stand-in bears, and stays as the player calls it. */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    /**
     * The track selector is ignored, unlike ExoPlayer.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultTrackSelector trackSelector) {
        return new SimpleExoPlayer(context);
    }
}
