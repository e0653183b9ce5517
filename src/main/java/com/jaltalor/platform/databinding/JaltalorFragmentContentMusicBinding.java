/*
 * Finds the status bar space, header and channel pager of the content home once by id.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.LinearLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.ScrollViewPager;
import com.jaltalor.platform.ui.view.StatusBarView;

/**
 * jaltalor_fragment_content_music: status bar space, the header (title bar, tab row) and the channel pages.
 */
public class JaltalorFragmentContentMusicBinding extends ViewBinding {
    public final StatusBarView statusBar;
    public final LinearLayout headerLayout;
    /**
     * A ScrollViewPager from the app's widget package; its class is checked when the field is
     * assigned, so the layout must use that class under view_pager.
     */
    public final ScrollViewPager viewPager;

    public JaltalorFragmentContentMusicBinding(View root) {
        super(root);
        statusBar = find(R.id.view_status_bar);
        headerLayout = find(R.id.layout_header);
        viewPager = find(R.id.view_pager);
    }
}
