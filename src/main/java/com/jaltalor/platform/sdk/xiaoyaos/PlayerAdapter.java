package com.jaltalor.platform.sdk.xiaoyaos;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.xiaoyaos.PlayerControl;

import java.util.List;

/**
 * The voice commands' player: the SDK's own player (LocalAudioPlayer, fetched on each call). NluDispatcher
 * creates it by its class, so it needs a no-argument constructor.
 * <p>
 * Each member does what the voice handlers use it for: setVolume takes the position to seek to (ms) from
 * fast-forward, rewind and seek; getDuration is the position they count from and getPosition the track's
 * length (ms), 0 while nothing is loaded; getVolume is the number of tracks and setProgress plays the track
 * at that index (episode N); getCurrentTrackId is the id of the album playing, which subscribe takes. The
 * volume commands set the stream volume through the audio service themselves.
 */
public class PlayerAdapter implements PlayerControl {

    /**
     * Fetched on every call rather than kept, so each call uses whatever getInstance returns at
     * that moment.
     */
    private static LocalAudioPlayer player() {
        return LocalAudioPlayer.getInstance();
    }

    @Override
    public void setVolume(int position) {
        player().seekTo(position);
    }

    @Override
    public void setProgress(int index) {
        player().setPlayIndexAndPlay(index, true);
    }

    @Override
    public int getDuration() {
        return player().getPosition();
    }

    @Override
    public int getVolume() {
        List<Playable> list = player().getPlayList();
        // A null play list counts as 0 tracks, so callers always get a number.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getPosition() {
        return player().getDuration();
    }

    @Override
    public void play() {
        player().play();
    }

    @Override
    public void pause() {
        player().pause();
    }

    @Override
    public void stop() {
        player().stop();
    }

    @Override
    public void next() {
        player().next();
    }

    @Override
    public void previous() {
        player().previous();
    }

    /**
     * 0 in order, 1 shuffle, 2 single repeat.
     */
    @Override
    public void setPlayMode(int playModel) {
        // The int is used as an index into PlaybackMode's constants, so they must stay declared in
        // that order. A negative or too large value throws ArrayIndexOutOfBoundsException.
        player().setPlaybackMode(PlaybackMode.values()[playModel]);
    }

    @Override
    public String getCurrentTrackId() {
        Playable playable = player().getCurrentPlayable();
        // Null while nothing is current.
        return playable == null ? null : playable.getAlbumId();
    }
}
