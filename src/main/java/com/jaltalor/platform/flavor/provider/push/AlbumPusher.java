package com.jaltalor.platform.flavor.provider.push;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushes an album's listed tracks to the device, to start at index (-1: from the first).
 */
public class AlbumPusher {

    public void pushAlbum(AlbumDetail album, List<?> tracks, int index) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(album.getId()));
        xyAlbums.setAlbumName(album.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(album.getMiddleCoverUrl());
        // The cast to int means a track count above Integer.MAX_VALUE would wrap.
        xyAlbums.setTotalTracks((int) album.getIncludeTrackCount());
        List<XYAudioEntity> list = new ArrayList<>();
        // Items that are not Track are skipped and never pushed.
        for (Object item : tracks) {
            if (item instanceof Track) {
                XYAudioEntity entity = TrackListPusher.toEntity((Track) item);
                entity.setAlbumId(String.valueOf(album.getId()));
                entity.setAlbumTitle(album.getAlbumTitle());
                // Subclasses decide the per-track flag; here every track that is not free pays.
                entity.setShouldPaid(shouldPay((Track) item, album));
                // the album page leaves the album's paid flag unset: a track not free makes the album paid
                xyAlbums.setShouldPaid(xyAlbums.isShouldPaid() || !((Track) item).isFree());
                list.add(entity);
            }
        }
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(xyAlbums, list, index);
    }

    /**
     * This is a hook for subclasses, and album is not used here.
     */
    protected boolean shouldPay(Track track, AlbumDetail album) {
        return !track.isFree();
    }
}
