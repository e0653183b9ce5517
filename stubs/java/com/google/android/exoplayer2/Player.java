/* Stand-in for ExoPlayer (not served by the registry): only the members the player calls, under the shrunk names it calls them by. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.k;

import java.util.List;

/**
 * The player type under its full name, which PlayerSettings looks up to see that ExoPlayer is there;
 * states 1 idle, 2 buffering, 3 ready, 4 ended.
 */
public interface Player {

    /** Event listener. */
    interface EventListener {
        void onAvailableCommandsChanged(Commands availableCommands);

        void onEvents(Player player, Events events);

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

        void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int reason);

        void onRepeatModeChanged(int repeatMode);

        void onSeekProcessed();

        void onStaticMetadataChanged(List<Metadata> metadataList);

        void onTimelineChanged(d2 timeline, int reason);

        void onTimelineChanged(d2 timeline, Object manifest, int reason);

        void onTracksChanged(TrackGroupArray trackGroups, k trackSelections);
    }

    /** Available commands. */
    final class Commands {
    }

    /** Events. */
    final class Events {
    }

    /** Position info. */
    final class PositionInfo {
    }
}
