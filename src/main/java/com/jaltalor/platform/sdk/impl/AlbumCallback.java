package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

/**
 * Result of AlbumFetcher.getAlbum: the subject's albums, or why they could not be had.
 */
public interface AlbumCallback {
    void onAlbumSuccess(List<XmlyAlbum> albums);

    /**
     * Gets a plain Exception, not a JaltalorException, so callers cannot count on an error code.
     */
    void onAlbumFailure(Exception e);
}
