/*
 * Extends RecommendBinding, so it can stand where the no-result pane does, and finds its list once
 * under R.id.recyclerView.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;

/** jaltalor_fragment_search_result */
public class JaltalorFragmentSearchResultBinding extends RecommendBinding {
    public final RecyclerView recyclerView;

    public JaltalorFragmentSearchResultBinding(View root) {
        super(root);
        recyclerView = find(R.id.recyclerView);
    }
}
