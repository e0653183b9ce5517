package com.jaltalor.platform.ui.item.album.view;

import android.content.Context;

/**
 * The row of the divided list style of a subject's paid albums (the list draws the dividers).
 */
public class SubjectAlbumDividerItemView extends SubjectAlbumItemView {

    /**
     * Same layout and binding as SubjectAlbumItemView.
     */
    public SubjectAlbumDividerItemView(Context context) {
        super(context);
    }
}
