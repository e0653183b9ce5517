/*
 * Wraps a paid album list tab whose root view is the list.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

/** jaltalor_fragment_album_pay_impl_list */
public class JaltalorFragmentAlbumPayImplListBinding extends ViewBinding {
    public final XRecyclerView recyclerView;

    public JaltalorFragmentAlbumPayImplListBinding(View root) {
        super(root);
        // Casts root directly; a root of any other class throws ClassCastException.
        recyclerView = (XRecyclerView) root;
    }
}
