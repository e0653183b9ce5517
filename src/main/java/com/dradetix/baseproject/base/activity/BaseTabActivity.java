package com.dradetix.baseproject.base.activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.widget.navigator.LineNavigatorAdapter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.List;

/**
 * Tabs over a ViewPager: the fragments of getFragments() as pages, the titles of getTitles() in
 * the indicator (ids magic_indicator and view_pager in the layout).
 */
public abstract class BaseTabActivity extends BaseSchemeActivity {
    protected List<Fragment> fragments;
    protected ViewPager viewPager;

    public abstract List<Fragment> getFragments();

    public abstract List<String> getTitles();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tab;
    }

    @Override
    protected void initData() {
        fragments = getFragments();
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setAdapter(new LineNavigatorAdapter(viewPager, getTitles()));
        indicator.setNavigator(navigator);
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
