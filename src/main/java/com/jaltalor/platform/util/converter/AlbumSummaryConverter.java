package com.jaltalor.platform.util.converter;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse.AlbumSummary;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.util.Converter;

/**
 * A subject's album as the SDK's album: its origin id is the album id; a paid album is of type 4098, any other 4097.
 */
public class AlbumSummaryConverter implements Converter<AlbumSummary, XmlyAlbum> {

    @Override
    public XmlyAlbum convert(AlbumSummary raw) {
        XmlyAlbum album = new XmlyAlbum();
        album.setAlbumId(raw.getOriginId());
        album.setAlbumName(raw.getName());
        album.setAlbumImgUrl(raw.getImgUrl());
        album.setAlbumIntro(raw.getDescription());
        album.setTotalTracks(raw.getAudioCount());
        album.setPlayCount(raw.getPlaysCount());
        album.setShouldPaid(raw.isPaid());
        // The album id and the core id both come from the origin id, so they always agree.
        album.setAlbumCore(new AlbumCore(raw.getOriginId(), raw.isPaid() ? 4098 : 4097));
        // Every album converted here is marked for subscribing.
        album.setShouldSubscribe(true);
        return album;
    }
}
