/*
 * Holds only the callback for related albums: either the list of albums or the failure's
 * exception.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

/**
 * The albums related to an album.
 */
public interface RelativeAlbum {

    interface RelativeAlbumCallback {
        void onRelativeAlbumSuccess(List<XmlyAlbum> albums);

        void onRelativeAlbumFailure(Exception e);
    }
}
