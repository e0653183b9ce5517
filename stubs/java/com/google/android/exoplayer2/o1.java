/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.k;

import java.util.List;

/** Player; states 1 idle, 2 buffering, 3 ready, 4 ended. */
public interface o1 extends Player {

    /** Event listener. */
    interface c_2 {
        /**
         * Every callback here is abstract, so an implementer must define all of them; ExoPlayer's
         * listener gives each an empty default body.
         */
        void onAvailableCommandsChanged(b_2 availableCommands);

        void onEvents(o1 player, d_2 events);

        void onIsLoadingChanged(boolean isLoading);

        void onIsPlayingChanged(boolean isPlaying);

        void onLoadingChanged(boolean isLoading);

        void onMediaItemTransition(f1 mediaItem, int reason);

        void onMediaMetadataChanged(g1 mediaMetadata);

        void onPlayWhenReadyChanged(boolean playWhenReady, int reason);

        void onPlaybackParametersChanged(n1 playbackParameters);

        void onPlaybackStateChanged(int state);

        void onPlaybackSuppressionReasonChanged(int reason);

        void onPlayerError(ExoPlaybackException error);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPositionDiscontinuity(int reason);

        void onPositionDiscontinuity(f oldPosition, f newPosition, int reason);

        void onRepeatModeChanged(int repeatMode);

        void onSeekProcessed();

        void onStaticMetadataChanged(List<Metadata> metadataList);

        void onTimelineChanged(d2 timeline, int reason);

        void onTimelineChanged(d2 timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, k trackSelections);
    }

    /** Available commands. */
    final class b_2 {
    }

    /** Events. */
    final class d_2 {
    }

    /** Position info. */
    final class f {
    }
}
