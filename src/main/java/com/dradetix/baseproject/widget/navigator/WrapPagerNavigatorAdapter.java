/*
 * Supplies MagicIndicator with color-changing text tabs over a WrapPagerIndicator filled with
 * colorPrimary. The selected title is white, so it stands out against the fill, and the others use
 * sec_title_color. One title list, held by reference, gives both the tab count and each tab's
 * text. Tapping a tab sets the ViewPager to that tab's index.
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class WrapPagerNavigatorAdapter extends CommonNavigatorAdapter {

    /**
     * Its size and order must match the ViewPager's pages, because tab indexes are used directly
     * as page indexes.
     */
    private List<String> mTitleList;
    private ViewPager mViewPager;

    public WrapPagerNavigatorAdapter(ViewPager viewPager, List<String> titleList) {
        mViewPager = viewPager;
        mTitleList = titleList;
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Unlike the line indicators, the wrap indicator fills a shape around the selected title,
        // which is why the selected text color is white here.
        WrapPagerIndicator indicator = new WrapPagerIndicator(context);
        indicator.setFillColor(ContextCompat.getColor(context, R.color.colorPrimary));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // No text size, font padding or title weight is set here, so those keep whatever
        // CommonNavigatorAdapter and the title view use by default.
        ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
        simplePagerTitleView.setText(mTitleList.get(index));
        simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.sec_title_color));
        simplePagerTitleView.setSelectedColor(Color.WHITE);
        simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final index captured per tab keeps each listener bound to its own page.
                mViewPager.setCurrentItem(index);
            }
        });
        return simplePagerTitleView;
    }
}
