/*
 * Finds the title bar and dynamic-row list of a card list page once by id; another class under
 * recycler_view throws ClassCastException at assignment.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.DynPageRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * jaltalor_fragment_card_list: a title bar over a page of dynamic rows.
 */
public class JaltalorFragmentCardListBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final DynPageRecyclerView recyclerView;

    public JaltalorFragmentCardListBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        recyclerView = find(R.id.recycler_view);
    }
}
