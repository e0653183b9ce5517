/*
 * Drives a paged RecyclerView list for a subclass that supplies createAdapter and loadData. init
 * must run first. It finds the views, installs the decoration and layout manager, and wraps the
 * adapter in a HeaderAndFooterWrapper. It also ties pull-to-refresh to refresh and load-more to a
 * page increment. loadData reports back through onDataLoaded or onLoadError, which update items,
 * page, the no-more-data flag and the load page state, and finish the refresh layout's pending
 * refresh or load more.
 */
package com.dradetix.baseproject.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetix.baseproject.R;
import com.dradetix.baseproject.contract.ListPageView;
import com.dradetix.baseproject.contract.RefreshHelper;
import com.dradetix.baseproject.widget.LoadPageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPageHelper<T> implements ListPageView<T> {
    protected Context context;

    /**
     * 页码
     */
    protected int page = 1;

    protected HeaderAndFooterWrapper adapter;

    /**
     * getItems returns this same list, so callers such as BaseListFragment see its live contents.
     */
    public List<T> items = new ArrayList<T>();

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

    @Override
    public boolean isDividerEnabled() {
        return true;
    }

    public void bindRootView(View view) {
        // The view becomes a wrapper header, and headers count as content, so the list is not
        // shown as empty even when there are no items.
        adapter.addHeaderView(view);
    }

    /**
     * 返回ListView的ItemDecoration
     *
     * @return
     */
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Returning null lets init fall back to a vertical DividerItemDecoration when
        // isDividerEnabled is true.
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

        // Resetting to the first page and passing true makes onDataLoaded replace the items rather
        // than append.
        page = 1;
        loadData(true);
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        // A page shorter than this marks the end: 12 items after a refresh set no-more-data, while
        // 30 leave load more enabled.
        return 30;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void init(Context context, View parent) {
        this.context = context;

        initLoadPage(parent);

        // Both views are looked up by id with no null check, so the layout must contain
        // recyclerView and refresh_layout.
        recyclerView = parent.findViewById(R.id.recyclerView);
        refreshLayout = parent.findViewById(R.id.refresh_layout);

        RecyclerView.ItemDecoration dec = createItemDecoration();
        if (dec == null && isDividerEnabled()) {
            dec = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        }
        if (dec != null) {
            recyclerView.addItemDecoration(dec);
        }
        recyclerView.setLayoutManager(createLayoutManager());

        // The RecyclerView holds the wrapper, so getAdapter() in updateLoadState and the header
        // and footer counts all refer to it.
        adapter = new HeaderAndFooterWrapper(createAdapter());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // The page is raised before loading; onLoadError rolls it back when the load
                // more fails.
                page++;
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout layout) {
                refresh();
            }
        });

        refreshLayout.setEnableRefresh(isRefreshEnabled());
        refreshLayout.setEnableLoadMore(isLoadMoreEnabled());
    }

    protected void initLoadPage(View parent) {
        ViewGroup container = parent.findViewById(R.id.fl_list_container);
        // Layouts without this container get no load page, and loadPageView stays null.
        if (container == null) {
            return;
        }

        loadPageView = new LoadPageView.Build(container).build();
        // The empty button and the error button both retry through dismissLoadPage.
        View.OnClickListener clickListener = v -> {
            dismissLoadPage();
        };
        loadPageView.setEmptyButtonClickListener(clickListener);
        loadPageView.setErrorButtonClickListener(clickListener);
        loadPageView.setEmptyViewImg(R.mipmap.icon_empty_ex);
    }

    public void onLoadError(Throwable e, boolean isRefresh) {
        // The error page is shown only for a failed refresh with nothing on screen: no items,
        // headers or footers.
        if (isRefresh
                && items.isEmpty()
                && adapter.getHeadersCount() == 0
                && adapter.getFootersCount() == 0) {
            loadPageView.setLoadState(LoadPageView.LoadState.ERROR);
        }

        if (isRefresh) {
            refreshLayout.finishRefresh(false);
        } else {
            // Undoes the increment made in onLoadMore: a failed load of page 3 returns page to 2,
            // so the next load more asks for 3 again.
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    public void onDataLoaded(List<T> data, boolean isRefresh) {
        // A refresh replaces the items and a load more appends; null or empty data adds nothing
        // but still updates the state.
        if (isRefresh) {
            items.clear();
        }
        if (data != null && data.size() > 0) {
            items.addAll(data);
        }
        updateLoadState();

        if (isRefresh) {
            refreshLayout.finishRefresh();
            refreshLayout.setNoMoreData(data == null || data.size() < getPageSize());
        } else {
            // Arguments are a delay of 0, success, and the same no-more-data test as the refresh
            // branch.
            refreshLayout.finishLoadMore(0, true, data == null || data.size() < getPageSize());
        }
    }

    public void updateLoadState() {
        // Notifies through the wrapper so headers and footers redraw with the items. EMPTY is
        // shown only when there are no items, headers or footers.
        recyclerView.getAdapter().notifyDataSetChanged();

        if (items.isEmpty()
                && adapter.getHeadersCount() == 0
                && adapter.getFootersCount() == 0) {
            loadPageView.setLoadState(LoadPageView.LoadState.EMPTY);
        } else {
            loadPageView.setLoadState(LoadPageView.LoadState.SUCCESS);
        }
    }

    /**
     * 关闭加载页
     */
    public void dismissLoadPage() {
        // The load page is cleared only when refreshLayout.autoRefresh() is true.
        if (refreshLayout.autoRefresh() && loadPageView != null) {
            loadPageView.setLoadState(LoadPageView.LoadState.SUCCESS);
        }
    }
}
