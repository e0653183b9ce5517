package com.jaltalor.platform.ui.adapter.view.item;

import android.content.Context;

/**
 * The track row the search and paid-album lists build on; they swap in their own layouts.
 */
public class BaseTrackSearchItemView<T> extends AlbumTrackItemView<T> {

    public BaseTrackSearchItemView(Context context) {
        // This class adds nothing to AlbumTrackItemView; it only gives the search and paid-album
        // lists a common type to extend.
        super(context);
    }
}
