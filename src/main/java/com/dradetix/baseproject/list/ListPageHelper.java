package com.dradetix.baseproject.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.f.a.a.e.a_2;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.contract.ListPageView;
import com.dradetix.baseproject.contract.RefreshHelper;
import com.dradetix.baseproject.widget.LoadPageView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.e.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a RecyclerView with pull to refresh and load more; page starts at 1 and moves forward
 * with each load more.
 */
public abstract class ListPageHelper<T> implements ListPageView<T> {
    protected Context context;

    /**
     * 页码
     */
    protected int page = 1;

    protected a_2 adapter;

    protected List<T> items = new ArrayList<T>();

    @Override
    public boolean isRefreshEnabled() {
        return RefreshHelper.isRefreshEnabled(this);
    }

    @Override
    public boolean isShowLoadPage() {
        return RefreshHelper.isShowLoadPage(this);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        return RefreshHelper.isLoadMoreEnabled(this);
    }

    public void bindRootView(View view) {
        adapter.e(view);
    }

    /**
     * 返回ListView的ItemDecoration
     *
     * @return
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        return null;
    }

    /**
     * 返回ListView的LayoutManager
     *
     * @return
     */
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(context);
    }

    public List<T> getItems() {
        return items;
    }

    private RecyclerView recyclerView;
    private LoadPageView loadPageView;
    private SmartRefreshLayout refreshLayout;

    public LoadPageView getLoadPageView() {
        return loadPageView;
    }

    public void refresh() {
        if (loadPageView != null) {
            loadPageView.setLoadState(LoadPageView.LoadState.SUCCESS);
        }

        page = 1;
        loadData(true);
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        // A page shorter than this size marks the end of data: with size 30, a 12 item result
        // disables further loading.
        return 30;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void init(Context context, View parent) {
        this.context = context;

        initLoadPage(parent);

        // The parent must contain both recyclerView and refresh_layout; unlike the load page
        // container, these are not null checked.
        recyclerView = (RecyclerView) parent.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) parent.findViewById(R.id.refresh_layout);

        RecyclerView.ItemDecoration dec = createItemDecoration();
        if (dec != null) {
            recyclerView.addItemDecoration(dec);
        }
        recyclerView.setLayoutManager(createLayoutManager());

        adapter = new a_2<>(getAdapterData());
        recyclerView.setAdapter(adapter);

        refreshLayout.I(new e() {
            @Override
            public void b(i layout) {
                // The page is raised before loading; onLoadError does not roll it back, so a
                // failed load more skips that page next time.
                page++;
                loadData(false);
            }

            @Override
            public void f(i layout) {
                refresh();
            }
        });

        refreshLayout.G(isRefreshEnabled());
        refreshLayout.F(isLoadMoreEnabled());
    }

    /**
     * Without fl_list_container no load page is built, and loadPageView stays null.
     */
    protected void initLoadPage(View parent) {
        ViewGroup container = parent.findViewById(R.id.fl_list_container);
        if (container == null) {
            return;
        }

        loadPageView = new LoadPageView.Build(container).build();
        View.OnClickListener clickListener = v -> {
            dismissLoadPage();
        };
        loadPageView.setEmptyButtonClickListener(clickListener);
        loadPageView.setErrorButtonClickListener(clickListener);
        loadPageView.setEmptyViewImg(R.mipmap.icon_empty_ex);
    }

    public void onLoadError(Throwable e, boolean isRefresh) {
        // The error page is shown only for a failed refresh when the list and the adapter's two
        // extra counts are all zero.
        if (isRefresh
                && adapter.g() == 0
                && adapter.f() == 0) {
            loadPageView.setLoadState(LoadPageView.LoadState.ERROR);
        }

        if (isRefresh) {
            refreshLayout.y(false);
        } else {
            refreshLayout.t(false);
        }
    }

    public void onDataLoaded(List<T> data, boolean isRefresh) {
        if (isRefresh) {
            // A refresh replaces the items; load more appends to them. A null or empty result adds
            // nothing.
            items.clear();
        }
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
        updateLoadState();

        if (isRefresh) {
            refreshLayout.v();
            // Sets whether there is no more data after a refresh, using the same short page rule
            // as load more.
            refreshLayout.H(data == null || data.size() < getPageSize());
        } else {
            refreshLayout.s(0, true, data == null || data.size() < getPageSize());
        }
    }

    public void updateLoadState() {
        recyclerView.getAdapter().notifyDataSetChanged();

        // Reaching this line assumes loadPageView exists; it is used without a null check.
        if (items.isEmpty()
                && adapter.g() == 0
                && adapter.f() == 0) {
            loadPageView.setLoadState(LoadPageView.LoadState.EMPTY);
        } else {
            loadPageView.setLoadState(LoadPageView.LoadState.SUCCESS);
        }
    }

    /**
     * 关闭加载页
     */
    public void dismissLoadPage() {
        // The load page is cleared only when refreshLayout.p() is true.
        if (refreshLayout.p() && loadPageView != null) {
            loadPageView.setLoadState(LoadPageView.LoadState.SUCCESS);
        }
    }
}
