/*
 * A big album row: it reuses AlbumCard's fields and click, which opens the album (257), and adds
 * episodeCount; fromAlbum feeds an AlbumDetail through the same path by copying its fields into a
 * CardAlbum first.
 */
package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.http.bean.channel.CardAlbum;
import com.jaltalor.platform.http.bean.common.AlbumDetail;

/**
 * A big album row ("l_big_1"): cover, title, intro, play and episode counts.
 */
public class BigCardData extends AlbumCard {
    public String episodeCount;

    public BigCardData(CardAlbum album) {
        super(album);
        // A count of zero or less leaves it null; 12 gives "12".
        episodeCount = album.getTrackCount() > 0 ? String.valueOf(album.getTrackCount()) : null;
    }

    public static BigCardData fromAlbum(AlbumDetail album) {
        return new BigCardData(new CardAlbum(album.getId(), album.getAlbumTitle(), album.getAlbumIntro(), album.getMiddleCoverUrl(),
                album.isPaid(), album.getPlayCount(), album.getIncludeTrackCount()));
    }

    @Override
    public int getType() {
        return 1032;
    }
}
