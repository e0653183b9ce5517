/*
 * Finds the single list of an album classification tab once by id; the field is null if the layout
 * has no view with that id.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

/** jaltalor_fragment_album_classify_list */
public class FragmentAlbumClassifyListBinding extends ViewBinding {
    public final XRecyclerView recyclerView;

    public FragmentAlbumClassifyListBinding(View root) {
        super(root);
        recyclerView = find(R.id.recycler_view);
    }
}
