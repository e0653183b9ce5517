/*
 * Finds a title bar and the content frame of the subject loading layout once by id.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.FrameLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/** jaltalor_fragment_subject_loading: the subject page is placed into contentLayout (layout_loading_root). */
public class FragmentSubjectLoadingBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final FrameLayout contentLayout;

    public FragmentSubjectLoadingBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        // layout_loading_root must name a FrameLayout here, since the field's type is checked when
        // it is assigned.
        contentLayout = find(R.id.layout_loading_root);
    }
}
