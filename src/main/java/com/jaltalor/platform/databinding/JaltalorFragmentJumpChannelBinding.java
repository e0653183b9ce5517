/*
 * Binds only the title bar, found once by id; the layout_fragment_content container gets no field,
 * so it can only be looked up from getRoot().
 */
package com.jaltalor.platform.databinding;

import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * jaltalor_fragment_jump_channel: a title bar over one channel's page (layout_fragment_content).
 */
public class JaltalorFragmentJumpChannelBinding extends ViewBinding {
    public final CommonTitleView titleView;

    public JaltalorFragmentJumpChannelBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
    }
}
