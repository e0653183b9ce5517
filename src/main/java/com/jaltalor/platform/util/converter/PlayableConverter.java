package com.jaltalor.platform.util.converter;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.common.Album;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

/**
 * Turns a content track into the player's item: id, title, length, announcer, stream url, cover
 * and its album.
 */
public class PlayableConverter implements Converter<Track, Playable> {

    private final String albumCoverUrl;

    /**
     * @param albumCoverUrl the cover of the album the tracks belong to, shown in place of their own;
     *                      null to show each track's cover
     */
    public PlayableConverter(String albumCoverUrl) {
        this.albumCoverUrl = albumCoverUrl;
    }

    @Override
    public Playable convert(Track track) {
        Playable playable = new Playable();
        playable.setId(String.valueOf(track.getDataId()));
        playable.setTitle(track.getTrackTitle());
        playable.setDuration(track.getDuration());
        playable.setArtist(track.getAnnouncer().getNickname());
        playable.setUrl(track.getPlayUrl());
        playable.setImgUrl(getCoverUrl(albumCoverUrl, track));
        playable.setPlayCount(track.getPlayCount());
        playable.setSize((int) track.getDownloadSize());
        playable.setOrderNum(track.getOrderNum());
        Album album = track.getAlbum();
        if (album != null) {
            playable.setAlbumId(String.valueOf(album.getId()));
            playable.setAlbumTitle(album.getAlbumTitle());
            playable.setAlbumImgUrl(album.getCoverUrl());
        }
        return playable;
    }

    protected String getCoverUrl(String albumCoverUrl, Track track) {
        return TextUtils.isEmpty(albumCoverUrl) ? track.getCoverUrl() : albumCoverUrl;
    }
}
