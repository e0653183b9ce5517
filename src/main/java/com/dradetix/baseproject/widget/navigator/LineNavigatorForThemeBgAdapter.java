/*
 * Builds the same equal-width tab strip as the line navigator, but both the line indicator and the
 * selected title are white, with unselected titles in gray. One title list is held by reference
 * and supplies both the tab count and each tab's text. Tapping a tab sets the ViewPager to that
 * tab's index.
 */
package com.dradetix.baseproject.widget.navigator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LineNavigatorForThemeBgAdapter extends CommonNavigatorAdapter {

    /**
     * The list's size and order must match the ViewPager's pages, because a tab index is passed
     * straight to setCurrentItem.
     */
    private List<String> mTitleList;
    private ViewPager mViewPager;

    public LineNavigatorForThemeBgAdapter(ViewPager viewPager, List<String> titleList) {
        mViewPager = viewPager;
        mTitleList = titleList;
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // White is used for the line because this adapter draws both the indicator and the
        // selected text in white.
        indicator.setColors(Color.WHITE);
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(mTitleList.get(index));
        simplePagerTitleView.setTextSize(14);
        simplePagerTitleView.setNormalColor(Color.GRAY);
        simplePagerTitleView.setSelectedColor(Color.WHITE);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured final index ties each tab to its own page.
                mViewPager.setCurrentItem(index);
            }
        });
        simplePagerTitleView.setIncludeFontPadding(false);
        return simplePagerTitleView;
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        // Equal weights give each tab the same share of the width.
        return 1.0f;
    }
}
