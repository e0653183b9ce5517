package com.jaltalor.platform.ui.album2;

import com.jaltalor.platform.http.bean.common.AlbumDetail;

/**
 * The page that loaded a paid album, read by the album's tabs: the album, its id (the tag its
 * track list is loaded and played under) and whether it is bought.
 */
public interface AlbumPayHost {
    /**
     * The album the page loaded; its tabs read it from here.
     */
    AlbumDetail getAlbumInfo();

    String getAlbumId();

    /**
     * True when the album is bought.
     */
    boolean isAlbumPaid();
}
