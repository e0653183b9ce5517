/*
 * Fills a three-column grid with content categories queried from JaltalorPlatform, in one load
 * with no refresh, dividers or paging. On success, a synthetic radio entry with id -1 is put
 * first. Categories named in a preferred list are then moved to the front in that list's order,
 * the rest follow in their received order, and named hidden categories are dropped. Tapping the id
 * -1 cell opens RadioActivity; any other cell opens JumpProxyActivity with JumpParams carrying the
 * category's name and id.
 */
package com.dradetix.android.ui.channel.list;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.android.common.ImageLoader;
import com.dradetix.android.ui.activity.RadioActivity;
import com.dradetix.baseproject.utils.ActivityUtils;
import com.dradetix.baseproject.fragment.BaseListFragment;
import com.dradetix.baseproject.list.ListPageHelper;
import com.dradetix.baseproject.base.ActivityTracker;
import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.sdk.category.Category;
import com.jaltalor.platform.sdk.category.XmlyCategory;
import com.jaltalor.platform.common.cache.JumpParams;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.netradio.tingduoduo.R;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import com.jaltalor.platform.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RadioCategoryFragment extends BaseListFragment<Category> {

    @Override
    protected void initView(View inflateView) {
        super.initView(inflateView);
        inflateView.setBackgroundColor(Color.WHITE);
    }

    @Override
    protected ListPageHelper<Category> createListHelper() {
        // With refresh and load-more both off, loadData runs once and the grid shows whatever that
        // single callback delivers.
        return new ListPageHelper<Category>() {
            @Override
            public boolean isRefreshEnabled() {
                return false;
            }

            @Override
            public boolean isDividerEnabled() {
                return false;
            }

            @Override
            public RecyclerView.LayoutManager createLayoutManager() {
                return new GridLayoutManager(activity, 3);
            }

            @Override
            public RecyclerView.Adapter createAdapter() {
                MultiItemTypeAdapter<Category> adapter =
                        new CommonAdapter<Category>(activity, R.layout.item_home_sub_menu, items) {
                            // The id -1 entry has no cover URL, so it shows the app launcher icon;
                            // every other cell loads its cover, both center-cropped into the same
                            // ImageView.
                            @Override
                            protected void convert(ViewHolder holders, Category bean, int pos) {
                                (-1 == bean.getId() ? ImageLoader.with(mContext).load(R.mipmap.ic_app_launcher_round)
                                        : ImageLoader.with(mContext).load(bean.getCoverUrl())).centerCrop()
                                        .into((ImageView) holders.getView(R.id.iv));
                                holders.setText(R.id.tv, bean.getCategoryName());
                            }
                        };
                adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, RecyclerView.ViewHolder h, int pos) {
                        // pos indexes items, the same list the adapter was built on, so the
                        // clicked cell and the bean match.
                        Category bean = items.get(pos);
                        if (-1 == bean.getId()) {
                            ActivityUtils.startActivity(RadioActivity.class);
                            return;
                        }
                        JumpParams jumpParams = new JumpParams(2);
                        jumpParams.title = bean.getCategoryName();
                        // The category id is passed as a string target, with the category name as
                        // the title, inside the jumpProxy extra.
                        jumpParams.target = bean.getId() + "";
                        Intent intent = new Intent(ActivityTracker.getInstance().getContext(), JumpProxyActivity.class);
                        intent.putExtra("jumpProxy", jumpParams);
                        ActivityUtils.startActivity(intent);
                    }

                    @Override
                    public boolean onItemLongClick(View v, RecyclerView.ViewHolder h, int pos) {
                        return false;
                    }
                });
                return adapter;
            }

            @Override
            public boolean isLoadMoreEnabled() {
                return false;
            }

            @Override
            public void loadData(boolean isRefresh) {
                JaltalorPlatform.queryCategoriesList(new XmlyCategory.CategoryListCallback() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.error(exception);
                        // Failures are logged and then reported to the list base class with the
                        // same refresh flag the load was started with.
                        onLoadError(exception, isRefresh);
                    }

                    @Override
                    public void onSuccess(List<Category> list) {
                        // The radio entry (id -1) opens the radio screen instead of a category
                        Category radioCategory = new Category();
                        radioCategory.setId(-1);
                        radioCategory.setCategoryName("电台");
                        // Inserting at index 0 before ordering lets the radio entry take part in
                        // the preferred-name lookup, where its name comes first.
                        list.add(0, radioCategory);

                        // Preferred categories go first in this order, the hidden ones are dropped
                        List<String> preferredNames = Arrays.asList("电台", "有声书",
                                "相声评书", "头条", "历史", "人文",
                                "广播剧", "戏曲", "国学书院", "商业财经",
                                "健康养生", "党员学习园地");
                        // Example: received [音乐, 历史, A, 头条] becomes [电台, 音乐, 历史, A, 头条]; this loop
                        // builds [电台, 头条, 历史], the removeAll leaves list as [音乐, A], appending
                        // gives [电台, 头条, 历史, 音乐, A], and hiding 音乐 yields [电台, 头条, 历史, A].
                        List<Category> tempList = new ArrayList<>();
                        for (String name : preferredNames) {
                            Category category = findCategoryByName(list, name);
                            if (null != category) {
                                tempList.add(category);
                            }
                        }
                        // Only the first category carrying each preferred name is picked, and list
                        // keeps its received order for the tail that gets appended.
                        list.removeAll(tempList);
                        tempList.addAll(list);
                        List<String> hiddenNames = Arrays.asList("音乐", "少儿教育", "教育培训", "电影");
                        List<Category> hiddenCategories = new ArrayList<>();
                        for (String name : hiddenNames) {
                            // The hidden lookup runs on list after the preferred categories were
                            // removed from it; a name that is not found is simply skipped.
                            Category category = findCategoryByName(list, name);
                            if (null != category) {
                                hiddenCategories.add(category);
                            }
                        }
                        tempList.removeAll(hiddenCategories);

                        // The reordered list, not the received one, is what reaches the adapter.
                        onDataLoaded(tempList, isRefresh);
                    }
                });
            }
        };
    }

    /**
     * Linear search returning the first category whose name equals the given one, or null if none
     * does; name is always a non-null literal here, so equals is called on it rather than on a
     * category name that may be null.
     */
    private Category findCategoryByName(List<Category> list, String name) {
        for (Category category : list) {
            if (name.equals(category.getCategoryName())) {
                return category;
            }
        }
        return null;
    }

}
