/*
 * Converts one downloaded track into a Playable. The track's own fields are copied, its saved path
 * becomes the URL, and the album id, title and cover come from the album given at construction.
 * One instance stamps the same album on every track it converts.
 */
package com.jaltalor.platform.util.playable;

import com.jaltalor.platform.download.model.DownloadAlbum;
import com.jaltalor.platform.download.model.DownloadTrack;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

/**
 * A downloaded track → the player's Playable, played from its saved file, in its album.
 */
public class PlayableListBuilder implements Converter<DownloadTrack, Playable> {
    private final DownloadAlbum album;

    public PlayableListBuilder(DownloadAlbum album) {
        this.album = album;
    }

    @Override
    public Playable convert(DownloadTrack track) {
        Playable playable = new Playable();
        playable.setId(track.getTrackId());
        playable.setTitle(track.getTitle());
        playable.setArtist(track.getArtist());
        playable.setUrl(track.getPath());
        playable.setImgUrl(track.getImgUrl());
        playable.setDuration(track.getDuration());
        playable.setSize(track.getSize());
        // The album fields are read from the constructor's album, not from the track, so a null
        // album fails on the first conversion.
        playable.setAlbumId(album.getAlbumId());
        playable.setAlbumTitle(album.getTitle());
        playable.setAlbumImgUrl(album.getImgUrl());
        return playable;
    }
}
