/*
 * Receives album search results with an XmlyPage whose loadNextPage delivers further pages to this
 * same callback.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

public interface SearchAlbumCallback {
    void onSearchAlbumSuccess(List<XmlyAlbum> albums, XmlyPage page);

    void onSearchAlbumFailure(Exception e);
}
