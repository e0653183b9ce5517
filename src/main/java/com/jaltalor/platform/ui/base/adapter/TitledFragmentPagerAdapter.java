/*
 * Pages fragments in a ViewPager, with titles kept in a second list that addFragment fills in
 * step, so index i in each list refers to the same page.
 */
package com.jaltalor.platform.ui.base.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments = new ArrayList();
    private final List<String> titles = new ArrayList();

    public TitledFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public String getTitleAt(int index) {
        // An index past the end of the titles gives null instead of throwing; a negative index
        // still throws.
        if (this.titles.size() > index) {
            return this.titles.get(index);
        }
        return null;
    }

    public List<String> getTitles() {
        // The live list is returned, so changes made through it change the page titles.
        return this.titles;
    }

    public void addFragment(Fragment fragment, String title) {
        // Nothing is notified here, so pages should be added before the adapter is attached, or
        // the adapter notified afterwards.
        fragments.add(fragment);
        titles.add(title);
    }

    public int getCount() {
        return fragments.size();
    }

    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public CharSequence getPageTitle(int position) {
        return getTitleAt(position);
    }

}
