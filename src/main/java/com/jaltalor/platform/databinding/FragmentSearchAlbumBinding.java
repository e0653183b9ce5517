/*
 * Finds the title bar and the result list of an album search page once by id.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

/** jaltalor_fragment_search_album */
public class FragmentSearchAlbumBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public FragmentSearchAlbumBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        // Looks up R.id.recyclerView, not the recycler_view id the album list bindings use, so the
        // two ids cannot be swapped between layouts.
        recyclerView = find(R.id.recyclerView);
    }
}
