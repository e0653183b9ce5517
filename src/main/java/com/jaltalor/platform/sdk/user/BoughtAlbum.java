/*
 * Two callbacks for bought albums: one receives the full list with no XmlyPage, unlike
 * subscriptions, and one a yes or no.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.sdk.XmlyAlbum;

import java.util.List;

/**
 * The user's bought albums.
 */
public interface BoughtAlbum {

    interface BoughtAlbumCallback {
        void onBoughtAlbumSuccess(List<XmlyAlbum> albums);

        void onBoughtAlbumFailure(Exception e);
    }

    interface HasBoughtAlbumCallback {
        void onSuccess(boolean hasBought);

        void onFailure(Exception e);
    }
}
