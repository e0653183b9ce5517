/*
 * Shows a category as a set of swipeable tabs, one child fragment per column returned by
 * SubjectCategoryPresenter. onActivityCreated reads the arguments, sets up the title and tab bar,
 * then asks the presenter to load. The presenter answers through showList or showLoadError.
 * showList builds the pager adapter and the list of tab names, kept index for index. That list
 * later feeds the "more" popup, whose selected position is used directly as the pager index. Back
 * presses and the more button both close an open popup first.
 */
package com.jaltalor.platform.ui.subject;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.databinding.FragmentAlbumClassifyBinding;
import com.jaltalor.platform.http.bean.album.ColumnPageResponse.ColumnItem;
import com.jaltalor.platform.http.stat.PageTracker;
import com.jaltalor.platform.browse.CategoryView;
import com.jaltalor.platform.browse.SubjectCategoryPresenter;
import com.jaltalor.platform.sdk.impl.PlatformCallbacks;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.base.adapter.TitledFragmentPagerAdapter;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.widget.callback.OnItemSelectListener;
import com.jaltalor.platform.ui.widget.callback.OnPopupDismissListener;
import com.jaltalor.platform.ui.widget.popup.SelectPopup;
import com.jaltalor.platform.util.BackPressHandler;

import java.util.ArrayList;
import java.util.List;

public class AlbumClassifyFragment extends BaseBindingFragment<FragmentAlbumClassifyBinding> implements BackPressHandler, CategoryView {

    /**
     * Created in onActivityCreated with this fragment as both arguments; its results come back
     * through the CategoryView callbacks below.
     */
    private SubjectCategoryPresenter presenter;
    private SelectPopup filterPopup;
    /**
     * Tab titles in pager order, filled only in showList. Entry i is the title of pager page i,
     * which is what lets a popup position be passed straight to setCurrentItem.
     */
    private List<String> categoryNames;
    private String title;
    /**
     * Id of the column whose tab should open first; the two-argument newInstance stores an empty
     * string, which matches no tab.
     */
    private String subjectId;

    /**
     * Passes an empty subjectId, so showList never finds a match and the pager stays on its first
     * page.
     */
    public static AlbumClassifyFragment newInstance(String categoryId, String title) {
        return newInstance(categoryId, "", title);
    }

    /**
     * All three values are read back from the arguments in onActivityCreated, so an instance
     * created without this factory has no arguments and would fail there.
     */
    public static AlbumClassifyFragment newInstance(String categoryId, String subjectId, String title) {
        AlbumClassifyFragment albumClassifyFragment = new AlbumClassifyFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("subjectId", subjectId);
        args.putString("title", title);
        albumClassifyFragment.setArguments(args);
        return albumClassifyFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_fragment_album_classify;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        // Only the pager is wrapped, so the loading, error and empty states replace the pages
        // while the title bar and tab bar stay on screen.
        return LoadingLayout.wrap(bindingView.viewPager);
    }

    @Override
    protected View attachSwipe(View contentView) {
        return createSwipeLayout(contentView);
    }

    @Override
    public void hideLoading() {
        showContentView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The presenter needs the category id and page size before loadCategory, which runs last,
        // after the title and tabs are set up.
        super.onActivityCreated(savedInstanceState);
        presenter = new SubjectCategoryPresenter(this, this);
        presenter.setCategoryId(getArguments().getString("categoryId"));
        presenter.setPageSize(50);
        title = getArguments().getString("title");
        subjectId = getArguments().getString("subjectId");

        initTitle();
        initTabs();
        presenter.loadCategory();
    }

    private void initTitle() {
        CommonTitleView.TitleConfig config = CommonTitleView.createConfig(title);
        config.rightVisibility = 0;
        bindingView.titleView.setConfig(config);
        bindingView.titleView.setActivity(getActivity());
    }

    private void initTabs() {
        // 0xff333333 is an opaque ARGB colour used for unselected tab text; the selected text and
        // the indicator share one colour resource.
        bindingView.tabLayout.setTabTextColors(0xff333333, getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.jaltalor_lineTabSelected));
        bindingView.tabLayout.setupWithViewPager(bindingView.viewPager);
        bindingView.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button toggles: a second tap closes an open popup instead of opening
                // another one.
                if (filterPopup != null && filterPopup.isShowing()) {
                    filterPopup.dismiss();
                    return;
                }
                showCategoryPopup();
            }
        });
    }

    private void showCategoryPopup() {
        // Does nothing until showList has produced at least one tab name.
        if (categoryNames == null || categoryNames.isEmpty()) {
            return;
        }
        // The popup is built only on the first show. Its items are copied from categoryNames at
        // that moment and reused on every later show.
        if (filterPopup == null) {
            SelectPopup.Builder builder = new SelectPopup.Builder();
            builder.setActivity(getActivity());
            builder.setTitle("请选择分类");
            List<SelectPopup.Item> buttonItemList = new ArrayList<>(categoryNames.size());
            for (final String name : categoryNames) {
                buttonItemList.add(new SelectPopup.Item() {
                    @Override
                    public String getText() {
                        return name;
                    }
                });
            }
            builder.setItems(buttonItemList);
            builder.setOnItemSelectListener(new OnItemSelectListener() {
                @Override
                public void onItemSelect(Object item, int position) {
                    // Works only because categoryNames and the adapter were filled in the same
                    // order. For example, position 2 is the third added tab.
                    bindingView.viewPager.setCurrentItem(position);
                }
            });
            builder.setAnchorView(bindingView.tabBar);

            filterPopup = builder.build();
            // Restores the normal icon however the popup closes, undoing the selected icon set in
            // showCategoryPopup.
            filterPopup.setOnDismissListener(new OnPopupDismissListener() {
                @Override
                public void onDismiss(Object attachedObj) {
                    bindingView.moreButton.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_normal);
                }
            });
        }
        filterPopup.setCancelable(true);
        // Highlights the tab that is currently shown each time the popup opens, not the one that
        // was shown when it was built.
        filterPopup.setSelectedPosition(bindingView.viewPager.getCurrentItem());
        filterPopup.show();
        bindingView.moreButton.setImageResource(R.mipmap.jaltalor_album_list_nav_btn_more_selected);
    }

    @Override
    public void showLoadError(final String msg) {
        showError(msg);
    }

    @Override
    public void showList(List<ColumnItem> columnEntities) {
        // Each call starts over with a new name list and a new adapter, so tabs from a previous
        // result are not kept.
        categoryNames = new ArrayList<>();
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getChildFragmentManager());
        Fragment fragment;
        // A value of -1 means no column id matched subjectId, so the pager keeps its default page.
        int currentTabIndex = -1;
        // Counts only columns that actually became tabs. For example, with types [0, 1, 2] in data
        // SDK mode and subjectId equal to the third id, the type 0 column is skipped and
        // currentTabIndex becomes 1.
        int tabIndex = 0;
        for (ColumnItem entity : columnEntities) {
            switch (entity.getType()) {
                case 0:
                    // In data SDK mode, type 0 columns get no tab and no name. The continue skips
                    // the tabIndex increment as well.
                    if (PlatformCallbacks.isDataSdkMode()) {
                        continue;
                    }
                    fragment = SubjectAudioFragment.newInstance(entity.getId(), entity.getName(), true);
                    break;
                case 1:
                    fragment = SubjectAlbumFragment.newInstance(entity.getId(), entity.getName(), entity.getStyleId(), "", true);
                    break;
                case 2:
                    fragment = AlbumListFragment.newInstance(entity.getId(), entity.getName(), entity.getStyleId(), "", true);
                    break;
                case 6:
                    fragment = SubjectAlbumFragment.newInstance(entity.getId(), entity.getName(), entity.getStyleId(), "", true);
                    break;
                // Any type other than 0, 1, 2 or 6 leaves the fragment null, so the column is left
                // out.
                default:
                    fragment = null;
                    break;
            }
            if (fragment != null) {
                adapter.addFragment(fragment, entity.getName());
                categoryNames.add(entity.getName());
                // The empty check keeps the two-argument case from matching anything.
                if (!TextUtils.isEmpty(subjectId) && subjectId.equals(entity.getId())) {
                    currentTabIndex = tabIndex;
                }
                tabIndex++;
            }
        }
        bindingView.viewPager.setAdapter(adapter);
        if (currentTabIndex != -1) {
            bindingView.viewPager.setCurrentItem(currentTabIndex);
        }
        // The empty state is shown when no column produced a tab, for instance when every type is
        // unknown, or every column is type 0 in data SDK mode.
        if (adapter.getCount() == 0) {
            getLoadingLayout().setEmptyText("数据为空！");
            getLoadingLayout().showEmpty();
        }
    }

    @Override
    public void appendList(List<ColumnItem> list) {
    }

    @Override
    public void onLastPage() {

    }

    @Override
    public boolean handleBackPress() {
        // Returning true consumes the back press, so the first press only closes the popup and a
        // later one is left to the caller.
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracking with the same key starts here and stops in onStop, so it spans the time the
        // page is started.
        PageTracker.get("2").start();
    }

    @Override
    public void onStop() {
        super.onStop();
        PageTracker.get("2").stop();
    }
}
