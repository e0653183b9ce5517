/*
 * Finds the root container of the album loading layout once, by its id under the given root.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;

/** jaltalor_fragment_album_loading */
public class FragmentAlbumLoadingBinding extends ViewBinding {
    public final View loadingView;

    public FragmentAlbumLoadingBinding(View root) {
        super(root);
        loadingView = find(R.id.layout_loading_root);
    }
}
