/*
 * Title bar and list of the all-subject category page, found once from the root that BindingUtil
 * passes in.
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/** jaltalor_fragment_all_subject_catagory */
public class AllSubjectCategoryBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final RecyclerView recyclerView;

    public AllSubjectCategoryBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        recyclerView = find(R.id.recycler_view);
    }
}
