/*
 * The no-result pane, a RecommendBinding like the result pane, finds its list once under
 * R.id.recyclerView.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

/** jaltalor_fragment_search_noresult */
public class SearchNoResultBinding extends RecommendBinding {
    public final XRecyclerView resultRecyclerView;

    public SearchNoResultBinding(View root) {
        super(root);
        resultRecyclerView = find(R.id.recyclerView);
    }
}
