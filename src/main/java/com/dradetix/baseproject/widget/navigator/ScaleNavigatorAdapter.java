/*
 * Builds tabs for MagicIndicator from a title list and draws no indicator at all. Instead, each
 * title is a ScaleTransitionPagerTitleView that grows toward full size as it becomes selected and
 * shrinks back to the configured minimum scale as it is left. Titles change from gray to
 * colorAccent, tapping one moves the ViewPager to its index, and every tab gets equal width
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

public class ScaleNavigatorAdapter extends CommonNavigatorAdapter {

    private List<String> mTitleList;
    private ViewPager mViewPager;

    /**
     * This value is handed to every title view this adapter creates. For example, 0.8 makes
     * unselected titles 80% of their full size.
     */
    private float mScale;

    /**
     * @param scale 未选中标题的最小缩放比例
     */
    public ScaleNavigatorAdapter(ViewPager viewPager, List<String> titleList,float scale) {
        mViewPager = viewPager;
        mTitleList = titleList;
        this.mScale = scale;
    }

    @Override
    public int getCount() {
        return mTitleList.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null means no indicator object is supplied, so the scaling titles alone show
        // the selection.
        return null;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // setMinScale must run for each new view, or the view keeps its own default of 0.75.
        ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
        simplePagerTitleView.setMinScale(mScale);
        simplePagerTitleView.setText(mTitleList.get(index));
        simplePagerTitleView.setTextSize(14);
        simplePagerTitleView.setNormalColor(Color.GRAY);
        simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorAccent));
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
        // A weight of 1 for each tab splits the width evenly.
        return 1.0f;
    }
}
