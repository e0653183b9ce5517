/*
 * Wraps a channel page layout and finds its dynamic-row list once by id under the given root.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.DynPageRecyclerView;

/**
 * jaltalor_fragment_channel: a channel's page of dynamic rows.
 */
public class ChannelFragmentBinding extends ViewBinding {
    public final View root;
    public final DynPageRecyclerView recyclerView;

    public ChannelFragmentBinding(View root) {
        super(root);
        // This public field hides the inherited protected root; both refer to the same view passed
        // in.
        this.root = root;
        recyclerView = find(R.id.recycler_view);
    }
}
