package com.jaltalor.platform.util.converter;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumTrack;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

/**
 * A subject's audio → the player's Playable: its origin id is the track id, its origin album the album.
 */
public class AlbumTrackConverter implements Converter<AlbumTrack, Playable> {

    @Override
    public Playable convert(AlbumTrack track) {
        Playable playable = new Playable();
        playable.setId(track.getOriginId());
        // The album id comes from the track's origin album, not from the album being listed.
        playable.setAlbumId(track.getOriginAlbumOriginId());
        playable.setTitle(track.getName());
        playable.setArtist(track.getArtist());
        playable.setUrl(track.getAudioUrl());
        playable.setImgUrl(track.getImgUrl());
        playable.setDuration(track.getDuration());
        playable.setPlayCount(track.getPlaysCount());
        return playable;
    }
}
