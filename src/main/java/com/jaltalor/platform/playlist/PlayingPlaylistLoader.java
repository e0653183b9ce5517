/*
 * Loads the playlist surrounding whatever LocalAudioPlayer is playing: the fetch is keyed by the
 * playlist value plus the current playable's id and playback position, and the tracks are
 * converted and reported through the base class.
 */
package com.jaltalor.platform.playlist;

import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.presenter.playlist.PlaylistTrackFetcher;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;

import java.util.List;

/**
 * 正在播放的播放列表加载器
 */
public class PlayingPlaylistLoader extends BasePlaylistLoader {
    @Override
    public void loadPage(final int pageIndex, final boolean previous) {
        if (null == callback) {
            return;
        }
        PlaylistTrackFetcher trackFetcher = new PlaylistTrackFetcher(subscriptionEnable, new PlaylistTrackFetcher.Callback() {
            @Override
            public void onFailure(String message) {
                callLoadFailure(message);
            }

            @Override
            public void onSuccess(List<Track> tracks) {
                List<Playable> playableList = PlaylistUtils.toPlayables(new PlayableConverter(null), tracks);
                // pageIndex is never sent to the fetcher; it only updates the base class's page
                // window.
                callLoadSuccess(playableList, pageIndex, previous);
            }
        });
        trackFetcher.setValue(playlistPage.getPlaylistValue());
        Playable currentPlayable = LocalAudioPlayer.getInstance().getCurrentPlayable();
        if (null != currentPlayable) {
            // getPosition is divided by 1000 and sent as text, so 125400 becomes "125"; with
            // nothing playing both arguments are null.
            int pos = LocalAudioPlayer.getInstance().getPosition() / 1000;
            trackFetcher.load(currentPlayable.getId(), String.valueOf(pos));
        } else {
            trackFetcher.load(null, null);
        }
    }
}
