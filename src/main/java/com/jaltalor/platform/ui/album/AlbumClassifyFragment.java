/*
 * Builds a tabbed album browser for one category from a tree of metadata groups fetched by
 * MetadataListFetcher. onActivityCreated sets up the title and tab strip, then calls fetch with
 * the category id, and the fetcher answers through onLoadSuccess or onLoadError. onLoadSuccess
 * measures the tree's depth by repeatedly following the first attribute of the first group, trims
 * it to at most the last two levels, and fills a new TitledFragmentPagerAdapter with one
 * ClassifyListFragment or AttributeClassifyFragment per tab, chosen by category id. A more button
 * opens a PickerPopup listing the tab titles that jumps the ViewPager to the chosen page; a back
 * press closes that popup first, and page tracking starts in onStart and stops in onStop.
 */
package com.jaltalor.platform.ui.album;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.databinding.FragmentAlbumClassifyBinding;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataAttribute;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataGroup;
import com.jaltalor.platform.util.BackPressHandler;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.presenter.MetadataListFetchCallback;
import com.jaltalor.platform.presenter.MetadataListFetcher;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.TitledFragmentPagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.listener.OnDismissListener;
import com.jaltalor.platform.ui.base.adapter.OnItemClickListener;
import com.jaltalor.platform.ui.widget.popup.PickerPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑分类页面，按分类元数据生成标签页
 */
public class AlbumClassifyFragment extends BaseBindingFragment<FragmentAlbumClassifyBinding> implements BackPressHandler, MetadataListFetchCallback {
    private TitledFragmentPagerAdapter pagerAdapter;
    private PickerPopup popup;
    private String categoryId;
    private MetadataListFetcher presenter;

    public static AlbumClassifyFragment newInstance(String categoryId, String title) {
        AlbumClassifyFragment fragment = new AlbumClassifyFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Counts levels by walking firstChildren until it yields null. Example: top groups whose first
     * attribute has child groups, whose own first attribute has none: data is non-null so count is
     * 1, the child list is non-null so count is 2, then null ends the loop and 2 is returned. An
     * empty list still counts as one level.
     */
    private int countHierarchy(List<MetadataGroup> list) {
        List<MetadataGroup> subList = list;
        int count = 0;
        while (subList != null) {
            subList = firstChildren(subList);
            count += 1;
        }
        return count;
    }

    private void initTabs() {
        // Unselected tabs use the fixed opaque colour 0xFF333333; the selected text and the
        // indicator share one colour resource.
        bindingView.tabLayout.setTabTextColors(0xFF333333, getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
        // Tabs are tied to the pager here, but the pager has no adapter until onLoadSuccess sets
        // one, so the strip stays empty until data arrives.
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        bindingView.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The more button toggles the popup: a second tap while it is open closes it.
                if (popup != null && popup.isShowing()) {
                    popup.dismiss();
                } else {
                    showCategoryPopup();
                }
            }
        });
    }

    /**
     * Follows only the first group's first attribute down one level. Null or empty input gives
     * null, which ends both the depth count and the trimming loop in onLoadSuccess.
     */
    private List<MetadataGroup> firstChildren(List<MetadataGroup> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0).getAttributes().get(0).getChildMetadatas();
    }

    private void initTitle() {
        CommonTitleView.TitleConfig config = CommonTitleView.create(getArguments().getString("title"));
        config.style = 0;
        bindingView.titleView.setConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    /**
     * The popup is built lazily on first open from the pager adapter's titles and then reused, so
     * later opens keep the titles it was built with.
     */
    private void showCategoryPopup() {
        if (popup == null) {
            PickerPopup.Builder builder = new PickerPopup.Builder();
            builder.setActivity(getActivity());
            builder.setTitle("请选择分类");
            // Before data has loaded there are no titles, so nothing is shown; popup stays null
            // and the next tap tries again.
            if (pagerAdapter == null) {
                return;
            }
            final List<String> titles = pagerAdapter.getTitles();
            List<PickerPopup.Item> items = new ArrayList<>(pagerAdapter.getCount());
            for (final String title : titles) {
                items.add(new PickerPopup.Item() {
                    @Override
                    public String getName() {
                        return title;
                    }
                });
            }
            builder.setItems(items);
            builder.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(Object item, int position) {
                    // Picker items are created in the same order as the adapter's titles, so the
                    // picked position is also the page index.
                    bindingView.viewPager.setCurrentItem(position);
                }
            });
            builder.setAnchor(bindingView.anchorView);
            popup = builder.build();
            popup.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object arg) {
                    // Closing the popup restores the normal icon that show swapped for the
                    // selected one.
                    bindingView.moreButton.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_normal);
                }
            });
        }
        popup.setOutsideTouchable(true);
        // The current page is marked as selected on every open, since the user may have swiped
        // since the last one.
        popup.setSelectedIndex(bindingView.viewPager.getCurrentItem());
        popup.show();
        bindingView.moreButton.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_selected);
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Loading and error states cover only the pager, leaving the title bar in place.
        return LoadingLayout.wrap(bindingView.viewPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTitle();
        initTabs();

        presenter = new MetadataListFetcher(this, this);
        // Kept in a field because onLoadSuccess, addTabs and addTabsByDepth all pass it to the tab
        // fragments.
        categoryId = getArguments().getString("categoryId");
        presenter.fetch(categoryId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_classify;
    }

    @Override
    protected View attachSwipe(View view) {
        return createSwipeLayout(view);
    }

    @Override
    public void onLoadError(String msg) {
        showError(msg);
    }

    @Override
    public void onLoadSuccess(List<MetadataGroup> data) {
        showContentView();
        // A fresh adapter is made on every successful load, so tabs from an earlier result are not
        // carried over.
        pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager());
        // With no metadata, one untitled AttributeClassifyFragment with null groups and attribute
        // fills the pager, and the tab bar, divider and more button are hidden.
        if (DisplayUtils.isEmpty(data)) {
            AttributeClassifyFragment fragment = AttributeClassifyFragment.newInstance(categoryId, null, null);
            pagerAdapter.addFragment(fragment, null);
            bindingView.viewPager.setAdapter(pagerAdapter);
            bindingView.tabBar.setVisibility(View.GONE);
            bindingView.divider.setVisibility(View.GONE);
            bindingView.moreButton.setVisibility(View.GONE);
            return;
        }
        int depth = countHierarchy(data);
        Logger.debug("SelectAlbumTAG", "showLoadSuccess() hierarchyCount = " + depth);

        // 只保留最后两层，depth 最终不超过 2
        List<MetadataGroup> first = data;
        // Drops upper levels until two remain. Example: depth 4 steps down twice, leaving first at
        // the third level and depth 2; a depth of 1 or 2 is left untouched.
        while (depth > 2) {
            first = firstChildren(first);
            depth--;
        }
        if (first == null || first.isEmpty()) {
            onLoadError("数据为空！");
            return;
        }
        // Tab sources always come from the first group of the trimmed level.
        List<MetadataAttribute> tabItems = first.get(0).getAttributes();
        // Category ids listed in the first branch build tabs from the child groups of the first
        // attribute; every other id, including the ones listed before default, goes through
        // addTabsByDepth.
        switch (categoryId) {
            case "29":
            case "38":
            case "32":
            case "34":
            case "46":
            case "30":
                addTabs(tabItems.get(0).getChildMetadatas(), pagerAdapter);
                break;
            case "40":
            case "11":
            case "12":
            case "28":
            default:
                // The trimmed list is passed as the groups, matching the level the tabs come from.
                addTabsByDepth(tabItems, first, pagerAdapter, depth);
                break;
        }
        bindingView.viewPager.setAdapter(pagerAdapter);
    }

    /**
     * A null list adds no tabs. Each group becomes one tab titled with its display name, and its
     * ClassifyListFragment receives a new ArrayList copy of that group's attributes.
     */
    public void addTabs(List<MetadataGroup> metadataGroups, TitledFragmentPagerAdapter pagerAdapter) {
        if (metadataGroups == null) {
            return;
        }
        for (MetadataGroup group : metadataGroups) {
            ClassifyListFragment fragment = ClassifyListFragment.newInstance(categoryId, new ArrayList<MetadataAttribute>(group.getAttributes()));
            pagerAdapter.addFragment(fragment, group.getDisplayName());
        }
    }

    public void addTabsByDepth(List<MetadataAttribute> tabItems, List<MetadataGroup> first, TitledFragmentPagerAdapter pagerAdapter, int depth) {
        List<MetadataAttribute> attributes = tabItems;
        List<MetadataGroup> groups = first;
        // A lone attribute with key -1 is treated as a wrapper: its child groups become the
        // groups, and the first child group's attributes become the tabs.
        if (attributes.size() == 1 && attributes.get(0).getAttrKey() == -1) {
            groups = attributes.get(0).getChildMetadatas();
            attributes = groups.get(0).getAttributes();
        }
        // After trimming, depth is 1 or 2, so one of these branches always runs. At depth 1 every
        // tab gets the same filters: all groups after the first, which is the group the tabs came
        // from.
        if (depth == 1) {
            for (MetadataAttribute attribute : attributes) {
                ArrayList<MetadataGroup> metadataGroups = new ArrayList<>();
                metadataGroups.addAll(groups.subList(1, groups.size()));

                Fragment fragment = AttributeClassifyFragment.newInstance(categoryId, metadataGroups, attribute);
                pagerAdapter.addFragment(fragment, attribute.getDisplayName());
            }
        } else if (depth == 2) {
            for (MetadataAttribute attribute : attributes) {
                ArrayList<MetadataGroup> metadataGroups = new ArrayList<>();
                List<MetadataGroup> itemMetadataGroups = attribute.getChildMetadatas();
                if (itemMetadataGroups != null) {
                    metadataGroups.addAll(itemMetadataGroups);
                }
                metadataGroups.addAll(groups.subList(1, groups.size()));

                Fragment fragment = AttributeClassifyFragment.newInstance(categoryId, metadataGroups, attribute);
                pagerAdapter.addFragment(fragment, attribute.getDisplayName());
            }
        }
    }

    /**
     * The back press is consumed only to close an open popup; otherwise it is passed on.
     */
    @Override
    public boolean handleBackPress() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking for the same page key is started in onStart and stopped in onStop, so it covers
        // exactly the time the fragment is started.
        PageTracker.forPage("6").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.forPage("6").stop();
    }
}
