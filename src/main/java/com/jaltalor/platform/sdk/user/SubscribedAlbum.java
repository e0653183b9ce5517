package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.List;

/**
 * The user's album subscriptions.
 */
public interface SubscribedAlbum {

    /**
     * A paged list of subscriptions; page loads more into this same callback.
     */
    interface SubscribedAlbumCallback {
        void onSubscribedAlbumSuccess(List<XmlyAlbum> albums, XmlyPage page);

        void onSubscribedAlbumFailure(Exception e);
    }

    interface SubscribeCallback {
        /** the album's subscribed state after the call */
        void onSuccess(boolean subscribed);

        void onFailure(Exception e);
    }
}
