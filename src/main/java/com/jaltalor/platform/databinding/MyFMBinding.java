/*
 * Finds the title bar, header text, tab row, pager and cover image of the personal FM page once by
 * id.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * jaltalor_fragment_my_fm: the personal FM page.
 */
public class MyFMBinding extends ViewBinding {
    public final CommonTitleView titleView;
    public final TextView headerText;
    /**
     * The ViewPager and TabLayout are found separately; nothing in this binding links them to each
     * other.
     */
    public final ViewPager viewPager;
    public final TabLayout tabLayout;
    public final ImageView coverImage;

    public MyFMBinding(View root) {
        super(root);
        titleView = find(R.id.title_view);
        headerText = find(R.id.tv_header);
        viewPager = find(R.id.view_pager);
        tabLayout = find(R.id.tab_layout);
        coverImage = find(R.id.iv_cover);
    }
}
