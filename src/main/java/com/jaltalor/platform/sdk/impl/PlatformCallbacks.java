/*
 * Holds two host-supplied callbacks in static fields, so they apply to the whole process, and
 * calls them from the dispatch methods. Setting a callback replaces the previous one, and a
 * dispatch with no callback set does nothing. isDataSdkMode reports whether JaltalorPlatform is
 * running in its Data SDK mode.
 */
package com.jaltalor.platform.sdk.impl;

import android.app.Activity;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyResource;

/**
 * 保存并分发接入方设置的全局回调
 */
public class PlatformCallbacks {

    private static XmlyResource.AlbumDetailCallback albumDetailCallback;
    private static XmlyResource.OnPlayEntranceClick playEntranceClick;

    public static void dispatchPlayEntranceClick(Activity activity) {
        // Read into a local so the null check and the call use the same reference, even if a
        // setter runs between them.
        XmlyResource.OnPlayEntranceClick playEntranceClick = PlatformCallbacks.playEntranceClick;
        if (playEntranceClick != null) {
            playEntranceClick.onPlayEntranceClick(activity);
        }
    }

    public static void dispatchAlbumDetailStart(Activity activity, AlbumCore core) {
        // Same local-copy pattern as the play-entrance dispatch.
        XmlyResource.AlbumDetailCallback albumDetailCallback = PlatformCallbacks.albumDetailCallback;
        if (albumDetailCallback != null) {
            albumDetailCallback.onAlbumDetailPageStart(activity, core);
        }
    }

    public static void setAlbumDetailCallback(XmlyResource.AlbumDetailCallback callback) {
        albumDetailCallback = callback;
    }

    public static void setPlayEntranceClick(XmlyResource.OnPlayEntranceClick playEntranceClick) {
        PlatformCallbacks.playEntranceClick = playEntranceClick;
    }

    public static boolean isDataSdkMode() {
        return JaltalorPlatform.getSdkMode() == JaltalorPlatform.SDKMode.Data;
    }


}
