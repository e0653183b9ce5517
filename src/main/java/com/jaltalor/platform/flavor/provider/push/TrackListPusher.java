/*
 * Turns Track beans into XYAudioEntity items and hands them, with the start index, to
 * XYPushAudioToDeviceManager. toEntity is package-level so AlbumPusher reuses it and then sets the
 * album fields itself.
 */
package com.jaltalor.platform.flavor.provider.push;

import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pushes a list of tracks (e.g. search results, of several albums) to the device, to start at index.
 */
public class TrackListPusher {

    public void pushTracks(List<Track> tracks, int index) {
        List<XYAudioEntity> list = new ArrayList<>();
        for (Track track : tracks) {
            XYAudioEntity entity = toEntity(track);
            // A track without an album keeps its album id and title unset; tracks from different
            // albums each carry their own.
            if (track.getAlbum() != null) {
                entity.setAlbumId(String.valueOf(track.getAlbum().getId()));
                entity.setAlbumTitle(track.getAlbum().getAlbumTitle());
            }
            entity.setShouldPaid(!track.isFree());
            list.add(entity);
        }
        // No album object is sent, as the list may span several albums.
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(null, list, index);
    }

    static XYAudioEntity toEntity(Track track) {
        XYAudioEntity entity = new XYAudioEntity();
        entity.setId(String.valueOf(track.getDataId()));
        entity.setTitle(track.getTrackTitle());
        entity.setUrl(track.getPlayUrl());
        entity.setImgUrl(track.getCoverUrl());
        entity.setDuration(track.getDuration());
        entity.setSize((int) track.getDownloadSize());
        return entity;
    }
}
