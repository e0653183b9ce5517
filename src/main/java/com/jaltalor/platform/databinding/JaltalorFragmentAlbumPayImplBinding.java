/*
 * Finds the views of a paid album page once by id: an app bar with title bar and album facts
 * (cover, title, announcer, play count, intro), an intro title row and divider, and a tab row
 * whose pages sit in the pager.
 */
package com.jaltalor.platform.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/** jaltalor_fragment_album_pay_impl */
public class JaltalorFragmentAlbumPayImplBinding extends ViewBinding {
    /**
     * An AppBarLayout from the Material library; its class is checked when this field is assigned.
     */
    public final AppBarLayout appBarLayout;
    public final CommonTitleView titleView;
    public final ImageView ivCover;
    public final TextView tvTitle;
    public final TextView tvAnnouncer;
    public final TextView tvPlayCount;
    public final TextView tvIntro;
    public final View layoutIntroTitle;
    /**
     * The intro title row and its divider are plain View fields, so the layout may use any view
     * classes for them.
     */
    public final View viewIntroDivider;
    public final TabLayout tabLayout;
    public final ViewPager viewPager;
    /**
     * layout_content is found as a plain View, so its class is not checked.
     */
    public final View contentLayout;

    public JaltalorFragmentAlbumPayImplBinding(View root) {
        super(root);
        appBarLayout = find(R.id.app_bar_layout);
        titleView = find(R.id.title_view);
        ivCover = find(R.id.iv_cover);
        tvTitle = find(R.id.tv_title);
        tvAnnouncer = find(R.id.tv_announcer);
        tvPlayCount = find(R.id.tv_play_count);
        tvIntro = find(R.id.tv_intro);
        layoutIntroTitle = find(R.id.layout_intro_title);
        viewIntroDivider = find(R.id.view_intro_divider);
        tabLayout = find(R.id.tab_layout);
        viewPager = find(R.id.view_pager);
        contentLayout = find(R.id.layout_content);
    }
}
