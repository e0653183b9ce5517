/*
 * A RecyclerView that wraps whatever adapter is set in an adapter that puts header views before
 * the inner items and footer views after them, and runs pull-to-refresh and load-more through a
 * LoadingListener. Finger drags are fed to a RefreshHeader kept at header key 0; on release, if
 * the header reports a refresh, onRefresh is called and the load-more state is reset. When
 * scrolling settles on the last position, the first footer switches to its loading state and
 * onLoadMore is called. The owner then calls refreshComplete, which either updates the footer from
 * the item count or tells the header to finish. The wrapper holds the same SparseArray objects as
 * this view, so later header or footer changes show up in its counts.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jaltalor.platform.ui.list.LoadMoreFooterView;
import com.jaltalor.platform.ui.list.RefreshHeader;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.NetworkUtils;

public class HeaderRecyclerView extends RecyclerView {

    /**
     * Keys run 0..size-1: key 0 holds the RefreshHeader, and each added header takes the key equal
     * to the current size.
     */
    private SparseArray<View> headerViews = new SparseArray<>();
    /**
     * Key 0 is the load-more footer created in init; the loading, no-more and refresh paths all
     * look only at this key.
     */
    private SparseArray<View> footViews = new SparseArray<>();
    private HeaderAdapter wrapperAdapter;
    private boolean pullRefreshEnabled = true;
    /**
     * -1 means there is no reference point for the next move delta; it is reset on up and every
     * other non-move, non-down action.
     */
    private float lastTouchY = -1;
    private LoadingListener loadingListener;
    /**
     * True from the moment a load-more starts until updateFootView or showNoMore; it blocks
     * further onLoadMore calls and makes refreshComplete update the footer instead of the header.
     */
    private boolean isLoading;
    private boolean loadingMoreEnabled = true;
    public boolean hasNoMore;
    private RefreshHeader refreshHeader;
    private int refreshOffset;
    /**
     * Layout manager item count recorded at the last load-more completion, set to 0 when a pull
     * refresh starts.
     */
    public int lastItemCount;
    private int footerStyle =0;

    public HeaderRecyclerView(final Context context) {
        this(context, null);
    }

    public HeaderRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderRecyclerView(final Context context, final AttributeSet attrs, final int defaultStyle) {
        super(context, attrs, defaultStyle);
        init(context);
    }

    /**
     * Takes the largest per-span last visible position, e.g. {7, 9, 8} gives 9; the array must
     * have at least one element.
     */
    private int findMax(final int[] into) {
        int max = into[0];
        for (final int i : into) {
            if (i > max) {
                max = i;
            }
        }
        return max;
    }

    /**
     * 初始化状态
     */
    private void init(final Context context) {
        // Field initialisers have already run, so pullRefreshEnabled is still true here and
        // construction always puts a RefreshHeader at key 0.
        if (pullRefreshEnabled) {
            refreshHeader = new RefreshHeader(context);
            headerViews.put(0, refreshHeader);
        }

        final LoadMoreFooterView footView = new LoadMoreFooterView(context, footerStyle);
        addFootView(footView);
        // The footer stays hidden until onScrollStateChanged starts a load-more.
        footViews.get(0).setVisibility(GONE);
    }

    /**
     * 添加底部View
     */
    public void addFootView(final View view) {
        // Appends under the key equal to the current size, after any existing footers.
        footViews.put(footViews.size(), view);
    }

    /**
     * 更新底部文案
     */
    private void updateFootView() {
        isLoading = false;
        final View footView = footViews.get(0);

        // A count that did not shrink since the last completion sets footer state 1; a smaller one
        // sets state 2, the same state showNoMore uses, and hasNoMore. E.g. recorded 30, now 40:
        // state 1; recorded 30, now 25: state 2.
        if (lastItemCount <= getLayoutManager().getItemCount()) {
            if (footView instanceof LoadMoreFooterView) {
                ((LoadMoreFooterView) footView).setState(1);
            } else {
                footView.setVisibility(GONE);
            }
        } else {
            if (footView instanceof LoadMoreFooterView) {
                ((LoadMoreFooterView) footView).setState(2);
            } else {
                footView.setVisibility(GONE);
            }
            hasNoMore = true;
        }
        // Stored for the comparison at the next completion.
        lastItemCount = getLayoutManager().getItemCount();
    }

    /**
     * 底部文案强制设置为无更多数据状态
     */
    public void showNoMore() {
        isLoading = false;
        // The footer may be absent after setLoadingMoreEnabled(false) removed key 0; then only the
        // flags change.
        final View footView = footViews.get(0);

        hasNoMore = true;
        if (footView instanceof LoadMoreFooterView) {
            ((LoadMoreFooterView) footView).setState(2);
        } else if (footView != null) {
            footView.setVisibility(GONE);
        }
    }
    /**
     * headerrecycle 添加初始view
     */
    public void addHeaderView(final View view) {
        // If key 0 does not hold a RefreshHeader while pull refresh is on, a new one replaces
        // whatever sits at key 0.
        if (pullRefreshEnabled && !(headerViews.get(0) instanceof RefreshHeader)) {
            refreshHeader = new RefreshHeader(getContext());
            headerViews.put(0, refreshHeader);
            Logger.log("DynPageRecyclerView","addHeaderView() create refreshHeader.");
        }
        headerViews.put(headerViews.size(), view);
        Logger.log("DynPageRecyclerView","addHeaderView()   view = ",view);
    }

    /**
     * Drops every header added with addHeaderView; the refresh header stays.
     */
    public void removeAllHeaders() {
        final View refresh = headerViews.get(0);
        headerViews.clear();
        if (refresh instanceof RefreshHeader) {
            headerViews.put(0, refresh);
        }
    }

    /**
     * 刷新完毕，恢复初始状态
     */
    public void refreshComplete() {
        // isLoading tells a finished load-more apart from a finished pull refresh.
        if (isLoading) {
            updateFootView();
        } else {
            refreshHeader.onRefreshComplete();
        }
    }

    public boolean hasHeaderView() {
        // A parent exists only while the key 0 row is attached to the list, so pull handling runs
        // only when the top row is laid out.
        if (headerViews != null && headerViews.size() != 0 && headerViews.get(0).getParent() != null) {
            return true;
        }
        return false;
    }

    /**
     * adapter适配
     * 封装adapter
     */
    public class HeaderAdapter extends Adapter<ViewHolder> {

        /**
         * headerViews and footViews are the outer view's own arrays, not copies.
         */
        private Adapter innerAdapter;
        private SparseArray<View> headerViews;
        private SparseArray<View> footViews;

        public HeaderAdapter(final SparseArray<View> headerViews, final SparseArray<View> footViews, final Adapter adapter) {
            innerAdapter = adapter;
            this.headerViews = headerViews;
            this.footViews = footViews;
        }

        /**
         * header数量
         */
        public int getHeaderCount() {
            return headerViews.size();
        }

        /**
         * 是否是header位置
         */
        public boolean isHeaderPosition(final int position) {
            if (position >= 0 && position < headerViews.size()) {
                return true;
            }
            return false;
        }

        /**
         * 尾部View数量
         */
        public int getFooterCount() {
            return footViews.size();
        }

        /**
         * 是否是尾部文案位置
         */
        public boolean isFooterPosition(final int position) {
            // Footers take the last footViews.size() positions; with 2 headers, 10 items and 1
            // footer the count is 13 and only position 12 matches.
            if (position < getItemCount() && position >= getItemCount() - footViews.size()) {
                return true;
            }
            return false;
        }

        /**
         * 是否是第一条刷新header
         */
        public boolean isPullRefreshHeader(final int position) {
            // Position 0 is treated as the refresh header whatever key 0 holds.
            if (position == 0) {
                return true;
            }
            return false;
        }

        @Override
        public int getItemCount() {
            if (innerAdapter != null) {
                return getHeaderCount() + getFooterCount() + innerAdapter.getItemCount();
            } else {
                return getHeaderCount() + getFooterCount();
            }
        }

        @Override
        public long getItemId(final int position) {
            // Header positions and footer positions past the inner items have no stable ID.
            if (innerAdapter == null || position < getHeaderCount()) {
                return RecyclerView.NO_ID;
            }
            final int adjPosition = position - getHeaderCount();
            if (adjPosition < innerAdapter.getItemCount()) {
                return innerAdapter.getItemId(adjPosition);
            }
            return RecyclerView.NO_ID;
        }

        // View types: -5 refresh header, -16384 - index other headers, -1024 - index footers
        @Override
        public int getItemViewType(final int position) {
            // Inner adapter view types of -5 or at most -1024 would be taken for header or footer
            // types.
            if (isPullRefreshHeader(position)) {
                return -5;
            }
            if (isHeaderPosition(position)) {
                // Header keys equal their positions, so position 2 gives -16386 and
                // onCreateViewHolder recovers key 2.
                return -16384 - position;
            }

            if (isFooterPosition(position)) {
                // Converts the position to a footer key: with 13 items and 1 footer, position 12
                // gives key 1-(13-12)=0 and type -1024.
                return -1024 - (footViews.size() - (getItemCount() - position));
            }
            final int adjPosition = position - getHeaderCount();
            if (innerAdapter != null && adjPosition < innerAdapter.getItemCount()) {
                return innerAdapter.getItemViewType(adjPosition);
            }
            // Reached only when no inner adapter is set.
            return 0;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Header rows are never bound; footer rows fall past the inner count below and are
            // skipped too.
            if (isHeaderPosition(position)) {
                return;
            }
            final int adjPosition = position - getHeaderCount();
            if (innerAdapter != null && adjPosition < innerAdapter.getItemCount()) {
                innerAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            if (viewType == -5) {
                return new HeaderViewHolder(headerViews.get(0));
            } else if (viewType <= -16384) {
                return new HeaderViewHolder(headerViews.get(-16384 - viewType));
            } else if (viewType <= -1024) {
                return new HeaderViewHolder(footViews.get(-1024 - viewType));
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        /**
         * Holds an already built header or footer view as is.
         */
        private class HeaderViewHolder extends ViewHolder {
            public HeaderViewHolder(final View view) {
                super(view);
            }
        }
    }

    @Override
    public void onScrollStateChanged(final int state) {
        super.onScrollStateChanged(state);
        // State 0 is the idle state, so a load-more is considered only once scrolling stops.
        if (state == 0 && loadingListener != null && !isLoading && loadingMoreEnabled) {

            final RecyclerView.LayoutManager layoutManager = getLayoutManager();
            final int lastVisibleItemPosition;
            if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                final int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
                lastVisibleItemPosition = findMax(into);
            } else {
                // Any other layout manager is treated as a LinearLayoutManager.
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }
            // Loads more only when the last adapter position (the footer) is visible, the items do
            // not all fit on screen, no-more is not set, and the refresh header state is below 2.
            if (layoutManager.getChildCount() > 0
                    && lastVisibleItemPosition >= layoutManager.getItemCount() - 1
                    && layoutManager.getItemCount() > layoutManager.getChildCount()
                    && !hasNoMore
                    && refreshHeader.getState() < 2) {
                final View footView = footViews.get(0);
                isLoading = true;
                if (footView instanceof LoadMoreFooterView) {
                    ((LoadMoreFooterView) footView).setState(0);
                } else {
                    footView.setVisibility(VISIBLE);
                }

                // Without a network, onLoadMore runs one second later on the UI thread via
                // postDelayed, with the loading footer already shown.
                if (NetworkUtils.isNetworkConnected(getContext())) {
                    loadingListener.onLoadMore();
                } else {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingListener.onLoadMore();
                        }
                    }, 1000);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        // Raw screen Y is used, so deltas are not affected by the list's own scrolling.
        if (lastTouchY == -1) {
            lastTouchY = e.getRawY();
        }

        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float deltaY = e.getRawY() - lastTouchY;
                lastTouchY = e.getRawY();
                if (hasHeaderView() && pullRefreshEnabled) {
                    // The drag is damped by 1.75: a 35 px finger move gives onMove 20.
                    refreshOffset = refreshHeader.onMove(deltaY / 1.75F);
                    if (refreshOffset > 0 && refreshHeader.getState() < 2) {
                        // Skips super so the list does not also scroll while the header is pulled
                        // out.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchY = e.getRawY();
                break;
            // Up and every other action, including cancel, reset the reference and try to trigger
            // a refresh.
            case MotionEvent.ACTION_UP:
            default:
                lastTouchY = -1;
                if (hasHeaderView() && pullRefreshEnabled && refreshHeader.onRelease()) {
                    if (loadingListener != null) {
                        loadingListener.onRefresh();
                        // A refresh starts a fresh load-more cycle: no-more is cleared, the count
                        // comparison restarts from 0 and the footer is hidden.
                        hasNoMore = false;
                        lastItemCount = 0;
                        final View footView = footViews.get(0);
                        if (footView instanceof LoadMoreFooterView && footView.getVisibility() != GONE) {
                            footView.setVisibility(GONE);
                        }
                    }
                    break;
                }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(final Adapter adapter) {
        // Each call builds a new wrapper, and the observer relays the inner adapter's change
        // events to it.
        wrapperAdapter = new HeaderAdapter(headerViews, footViews, adapter);
        super.setAdapter(wrapperAdapter);
        // Inner change events are relayed to the wrapper, shifted past the headers.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

    }

    /**
     * Shifts inner positions past the headers, e.g. with 2 headers an insert at 3 is reported at
     * 5; a range move is relayed as a single moved item.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount, final Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount) {
            wrapperAdapter.notifyItemMoved(fromPosition + wrapperAdapter.getHeaderCount(),
                    toPosition + wrapperAdapter.getHeaderCount());
        }
    };

    public void setLoadingListener(final LoadingListener listener) {
        this.loadingListener = listener;
    }

    /**
     * Disabling removes footer key 0; enabling creates a new footer only when no footer is left.
     */
    public void setLoadingMoreEnabled(final boolean enable) {
        loadingMoreEnabled = enable;
        if (!enable) {
            if (footViews != null) {
                footViews.remove(0);
            }
        } else {
            if (footViews.size() == 0) {
                final LoadMoreFooterView footerView = new LoadMoreFooterView(getContext(), footerStyle);
                addFootView(footerView);
            }
        }
    }

    public void setPullRefreshEnabled(final boolean enable) {
        pullRefreshEnabled = enable;
    }

    /**
     * onRefresh is called on pull release and onLoadMore at the list end; each must be followed by
     * refreshComplete or showNoMore.
     */
    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }

    /**
     * 获取尾部文案View
     */
    public View getFootView() {
        // Returns null once the load-more footer has been removed.
        if (footViews.size() > 0) {
            return footViews.get(0);
        } else {
            return null;
        }
    }
}
