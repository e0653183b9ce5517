package com.jaltalor.platform.xiaoyaos.entity;

import androidx.annotation.Keep;

/**
 * The item a voice "play" answer names in its payload: the album and the track to play.
 */
@Keep
public class PlayItemInfo {
    /**
     * These field names are the payload's keys; do not rename them.
     */
    private long albumId;
    private long id;

    public long getAlbumId() {
        return albumId;
    }

    public long getId() {
        return id;
    }
}
