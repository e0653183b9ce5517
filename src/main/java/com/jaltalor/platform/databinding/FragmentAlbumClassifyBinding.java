/*
 * Finds the views of an album classification page once by id: a title bar, a tab row with its
 * pager, a more button, an anchor view, the tab bar and a divider.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/** jaltalor_fragment_album_classify */
public class FragmentAlbumClassifyBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    public final ImageView moreButton;
    public final View anchorView;
    public final View tabBar;
    public final View divider;

    public FragmentAlbumClassifyBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        tabLayout = find(R.id.tab_layout);
        viewPager = find(R.id.view_pager);
        moreButton = find(R.id.more_button);
        // Anchor, tab bar and divider are kept as plain View fields, so the layout may use any
        // view class for them.
        anchorView = find(R.id.anchor_view);
        tabBar = find(R.id.tab_bar);
        divider = find(R.id.divider);
    }
}
