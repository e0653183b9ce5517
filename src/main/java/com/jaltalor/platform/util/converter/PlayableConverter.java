package com.jaltalor.platform.util.converter;

import com.jaltalor.platform.http.bean.common.Album;
import com.jaltalor.platform.http.bean.common.Announcer;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

/**
 * 声音 → 播放器的 Playable。The cover given here (an album cover) is used when set, otherwise the
 * track's own; subclasses may choose the cover (coverUrl or getCoverUrl) and the title.
 */
public class PlayableConverter implements Converter<Track, Playable> {
    private final String cover;

    public PlayableConverter(String cover) {
        this.cover = cover;
    }

    @Override
    public Playable convert(Track track) {
        Playable playable = new Playable();
        // The numeric data id becomes the string id, so 123 gives "123".
        String id = String.valueOf(track.getDataId());
        playable.setId(id);
        playable.setTitle(resolveTitle(id, track));
        Announcer announcer = track.getAnnouncer();
        // A track without an announcer gets a null artist.
        playable.setArtist(announcer != null ? announcer.getNickname() : null);
        playable.setUrl(track.getPlayUrl());
        playable.setImgUrl(coverUrl(cover, track));
        playable.setDuration(track.getDuration());
        playable.setPlayCount(track.getPlayCount());
        // Sizes above Integer.MAX_VALUE wrap when cast to int.
        playable.setSize((int) track.getDownloadSize());
        // the platform numbers an album's tracks from 1, a playable counts from 0
        playable.setOrderNum(track.getOrderNum() - 1);
        Album album = track.getAlbum();
        // Without an album, the playable's album fields stay unset.
        if (album != null) {
            playable.setAlbumId(String.valueOf(album.getId()));
            playable.setAlbumTitle(album.getAlbumTitle());
            playable.setAlbumImgUrl(album.getCoverUrl());
        }
        return playable;
    }

    /**
     * A hook that only forwards to getCoverUrl, so a subclass may override either one.
     */
    protected String coverUrl(String tag, Track track) {
        return getCoverUrl(tag, track);
    }

    protected String getCoverUrl(String albumCoverUrl, Track track) {
        // Only null falls back to the track's cover; an empty string counts as set.
        return albumCoverUrl != null ? albumCoverUrl : track.getCoverUrl();
    }

    protected String resolveTitle(String id, Track track) {
        // The id is unused here and is there for subclasses.
        return track.getTrackTitle();
    }
}
