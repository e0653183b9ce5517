package com.jaltalor.platform.ui.item.view.subject;

import android.content.Context;

import com.jaltalor.platform.ui.item.album.view.SubjectAlbumItemView;

/**
 * A paid-album row of a subject's audio-list detail page.
 */
public class TrackItemView extends SubjectAlbumItemView {

    /**
     * Shows the same paid-album row as SubjectAlbumItemView.
     */
    public TrackItemView(Context context) {
        super(context);
    }
}
