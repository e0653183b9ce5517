/*
 * Supplies MagicIndicator's CommonNavigator with one text tab for each entry in a title list,
 * drawn over a line indicator in colorPrimary. The list is held by reference and drives both
 * getCount and the tab text, so the list and the ViewPager's pages must stay the same length and
 * order. Tapping a tab moves the ViewPager to that tab's index, and every tab gets equal width
 * weight.
 */
package com.dradetix.baseproject.widget.navigator;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.dradetix.baseproject.R;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class LineNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Held by reference rather than copied, so later changes to the list show up the next time the
     * navigator rebuilds its tabs.
     */
    private List<String> mTitleList;
    private ViewPager mViewPager;

    public LineNavigatorAdapter(ViewPager viewPager, List<String> titleList) {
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
        // Reads the color through Resources.getColor, while the title views use
        // ContextCompat.getColor.
        indicator.setColors(context.getResources().getColor(R.color.colorPrimary));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        simplePagerTitleView.setText(mTitleList.get(index));
        simplePagerTitleView.setTextSize(14);
        simplePagerTitleView.setNormalColor(Color.GRAY);
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorAccent));
        // The index is captured as final, so each tab's listener always jumps to its own page.
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(index);
            }
        });
        simplePagerTitleView.setIncludeFontPadding(false);
        return simplePagerTitleView;
    }

    @Override
    public float getTitleWeight(Context context, int index) {
        // A weight of 1 for every tab splits the width evenly. For example, four titles each take
        // a quarter.
        return 1.0f;
    }
}
