package com.jaltalor.platform.sdk;

import android.app.Activity;

import java.util.List;

/**
 * Callbacks between the SDK and its host: album detail pages and the host's hooks.
 */
public interface XmlyResource {

    /**
     * Success brings the album, its tracks and the page that loads more tracks. Failure brings the
     * error alone.
     */
    interface AlbumDetailPage {
        void onPageSuccess(XmlyAlbum album, List<XmlyTrack> tracks, XmlyPage page);

        void onPageFailure(Exception e);
    }

    interface AlbumDetailCallback {
        /**
         * Host hook, called with the album core, when an album detail page is to start.
         */
        void onAlbumDetailPageStart(Activity activity, AlbumCore core);
    }

    /**
     * Host hook for taps on the play entrance.
     */
    interface OnPlayEntranceClick {
        void onPlayEntranceClick(Activity activity);
    }
}
