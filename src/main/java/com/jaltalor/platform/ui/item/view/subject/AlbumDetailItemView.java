package com.jaltalor.platform.ui.item.view.subject;

import android.content.Context;

import com.jaltalor.platform.ui.adapter.album.item.LinearItemView;

/**
 * An album row of a subject's album detail page.
 */
public class AlbumDetailItemView extends LinearItemView {

    /**
     * Layout and binding come wholly from LinearItemView.
     */
    public AlbumDetailItemView(Context context) {
        super(context);
    }
}
