/*
 * A RecyclerView that places header and footer views around any adapter by wrapping it, and drives
 * a pull-to-refresh header from its own touch handling. Headers sit in a SparseArray keyed by sort
 * value, with the RefreshHeader at key 0; footers are keyed in the order they were added.
 * setAdapter wraps the given adapter in WrapperAdapter, which reads those same arrays, and
 * registers an observer that shifts the inner adapter's change notices past the headers. During a
 * drag, onTouchEvent feeds damped moves to the refresh header; on release it calls
 * LoadingListener.onRefresh if the header accepts, and refreshComplete later passes completion
 * back to the header.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.ui.list.RefreshHeader;
import com.jaltalor.platform.util.Logger;

/**
 * 动态页面 继承RecyclerView.
 */
public class DynPageRecyclerView extends RecyclerView {

    /**
     * SparseArray keeps its keys in ascending order, so index order is display order, and key 0
     * comes first while the other keys are positive.
     */
    private SparseArray<View> headerViews = new SparseArray<>();
    /**
     * Keys run 0, 1, 2 in the order added; each key is also the footer's offset inside its view
     * type.
     */
    private SparseArray<View> footerViews = new SparseArray<>();
    private OnClickListener imgClickListener;
    protected RefreshHeader refreshHeader;
    private LoadingListener loadingListener;
    private WrapperAdapter wrapperAdapter;
    private int dragOffset;
    private boolean pullRefreshEnabled = true;
    /**
     * Raw Y of the previous touch event, or -1 when no gesture is being tracked.
     */
    private float lastTouchY = -1;
    /**
     * Copied into each refresh header when it is created, and into the current one by the setter.
     */
    private int refreshHeaderBgColor = 0;

    public DynPageRecyclerView(Context context) {
        this(context, null);
    }

    public DynPageRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynPageRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initRefreshHeader(context);
    }

    /**
     * Drops every custom header but keeps a refresh header at key 0, if one is there.
     */
    public void resetHeaders() {
        View refreshHeaderView = headerViews.get(0);
        headerViews.clear();
        if (refreshHeaderView instanceof RefreshHeader) {
            headerViews.put(0, refreshHeaderView);
        }
    }

    /**
     * As called from the constructor, pullRefreshEnabled still holds its default true, so a
     * refresh header goes to key 0 with the color and listener held so far.
     */
    protected void initRefreshHeader(Context context) {
        if (pullRefreshEnabled) {
            RefreshHeader header = new RefreshHeader(context);
            header.setRefreshHeaderBgColor(refreshHeaderBgColor);
            header.setImgClickListener(imgClickListener);
            headerViews.put(0, header);
            refreshHeader = header;
        }
    }

    public void addHeaderView(View view) {
        // Puts a new refresh header at key 0 whenever refresh is enabled and key 0 holds nothing
        // or some other view.
        if (pullRefreshEnabled && !(headerViews.get(0) instanceof RefreshHeader)) {
            RefreshHeader header = new RefreshHeader(getContext());
            header.setRefreshHeaderBgColor(refreshHeaderBgColor);
            header.setImgClickListener(imgClickListener);
            headerViews.put(0, header);
            refreshHeader = header;
            Logger.v("DynPageRecyclerView", "addHeaderView() create refreshHeader.");
        }

        // The view must implement SourceSortable; a repeated sort key replaces the earlier header.
        headerViews.put(((SourceSortable) view).getSourceSort(), view);
        Logger.v("DynPageRecyclerView", "addHeaderView()   view = ", view);
    }

    public void clearFooters() {
        footerViews.clear();
    }

    /**
     * Keys stay contiguous from 0 because footers are only appended or all cleared;
     * onCreateViewHolder decodes the key from the view type.
     */
    public void addFooterView(View view) {
        final int position = footerViews.size();
        footerViews.put(position, view);
    }

    /**
     * Requires a refresh header to exist.
     */
    public void refreshComplete() {
        refreshHeader.onRefreshComplete();
    }

    public boolean isHeaderEmpty() {
        if (headerViews.size() == 0) {
            return true;
        }
        // A lone refresh header counts as no headers, so true means no custom header is present.
        return headerViews.size() == 1 && headerViews.get(0) instanceof RefreshHeader;
    }

    protected void onPullDone() {
    }

    /**
     * Pull handling runs only while the view at key 0 is attached, which means position 0 is laid
     * out in the list.
     */
    public boolean isHeaderAttached() {
        if (headerViews == null || headerViews.size() == 0) {
            return false;
        }
        return headerViews.get(0).getParent() != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If a MOVE arrives without an earlier DOWN, seeding here makes its delta zero instead of
        // measuring from -1.
        if (lastTouchY == -1) {
            lastTouchY = ev.getRawY();
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The raw delta is divided by 1.75 before it reaches the header, so a 35 px finger
                // move offers it 20 px.
                final float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                if (isHeaderAttached() && pullRefreshEnabled) {
                    dragOffset = refreshHeader.onMove(deltaY / 1.75f);
                    // While the header is pulled open and its state is below 2, the event is held
                    // back from RecyclerView, so the list does not scroll along with the pull.
                    if (dragOffset > 0 && refreshHeader.getState() < 2) {
                        return false;
                    }
                }
                break;
            // Every other action, including UP and CANCEL, ends tracking; the listener and
            // onPullDone run only if the header accepts the release and a listener is set.
            default:
                lastTouchY = -1;
                if (isHeaderAttached() && pullRefreshEnabled && refreshHeader.onRelease()) {
                    if (loadingListener != null) {
                        loadingListener.onRefresh();
                        onPullDone();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The wrapper holds the same header and footer arrays as this view, so later adds and
        // clears change its counts directly.
        final WrapperAdapter wrapperAdapter = new WrapperAdapter(headerViews, footerViews, adapter);
        super.setAdapter(this.wrapperAdapter = wrapperAdapter);
        // Changes in the wrapped adapter are forwarded with wrapped positions, shifted past the
        // header count.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * With 3 headers, an insert at inner position 2 becomes an insert at wrapped position 5.
     */
    private final AdapterDataObserver adapterObserver = new AdapterDataObserver() {

        @Override
        public void onChanged() {
            wrapperAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            wrapperAdapter.notifyItemRangeChanged(positionStart + wrapperAdapter.getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeInserted(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // itemCount is not forwarded; notifyItemMoved moves a single item.
            wrapperAdapter.notifyItemMoved(fromPosition + wrapperAdapter.getHeaderCount(),
                    toPosition + wrapperAdapter.getHeaderCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapperAdapter.notifyItemRangeRemoved(positionStart + wrapperAdapter.getHeaderCount(), itemCount);
        }

    };

    /**
     * Stored for refresh headers created later and applied to the current one at once.
     */
    public void setImgClickListener(OnClickListener listener) {
        imgClickListener = listener;
        if (refreshHeader != null) {
            refreshHeader.setImgClickListener(listener);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Read on each touch event and in addHeaderView; turning it off does not remove an existing
     * refresh header.
     */
    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setRefreshHeaderBgColor(int refreshHeaderBgColor) {
        this.refreshHeaderBgColor = refreshHeaderBgColor;
        if (refreshHeader != null) {
            refreshHeader.setRefreshHeaderBgColor(refreshHeaderBgColor);
        }
    }

    /**
     * 内部Adapter
     */
    public class WrapperAdapter extends Adapter<ViewHolder> {

        private RecyclerView.Adapter wrappedAdapter;
        private SparseArray<View> headers;
        private SparseArray<View> footers;

        public WrapperAdapter(SparseArray<View> headers, SparseArray<View> footers, Adapter wrappedAdapter) {
            this.wrappedAdapter = wrappedAdapter;
            this.headers = headers;
            this.footers = footers;
        }

        public int getHeaderCount() {
            return headers.size();
        }

        public boolean isHeaderPosition(int position) {
            return position >= 0 && position < headers.size();
        }

        public int getFooterCount() {
            return footers.size();
        }

        /**
         * Footers fill the last footers.size() positions; with 2 headers, 5 items and 3 footers
         * there are 10 positions, and positions 7 to 9 are footers.
         */
        public boolean isFooterPosition(int position) {
            return position < getItemCount() && position >= (getItemCount() - footers.size());
        }

        /**
         * Position 0 counts as the refresh header whatever is stored at key 0.
         */
        public boolean isRefreshPosition(int position) {
            return position == 0;
        }

        @Override
        public int getItemCount() {
            return wrappedAdapter != null ? getHeaderCount() + getFooterCount() + wrappedAdapter.getItemCount() : getHeaderCount() + getFooterCount();
        }

        @Override
        public long getItemId(int position) {
            // Only inner items get ids, after subtracting the header count; header and footer
            // positions report NO_ID.
            if (this.wrappedAdapter != null && position >= getHeaderCount()) {
                int adjPosition = position - getHeaderCount();
                if (adjPosition < this.wrappedAdapter.getItemCount()) {
                    return this.wrappedAdapter.getItemId(adjPosition);
                }
            }
            return RecyclerView.NO_ID;
        }

        @Override
        public int getItemViewType(int position) {
            // View types encode where a view came from: -5 for position 0, the sort key for other
            // headers, -1024 minus the index for footers, and the inner type otherwise;
            // onCreateViewHolder decodes the same scheme.
            if (isRefreshPosition(position)) {//内置刷新header
                return -5;
            } else if (isHeaderPosition(position)) {//自定义headerview
                // The index equals the position because headers come first; the sort key becomes
                // the type, so onCreateViewHolder can fetch the view with get(viewType).
                return ((SourceSortable) headers.valueAt(position)).getSourceSort();
            } else if (isFooterPosition(position)) {//自定义footerview
                // With 10 positions and 3 footers, position 7 gives -1024 - (3 - 3) = -1024 and
                // position 9 gives -1024 - (3 - 1) = -1026.
                return -1024 - (footers.size() - (getItemCount() - position));
            } else {
                final int adjPosition = position - getHeaderCount();
                if (this.wrappedAdapter != null && adjPosition < this.wrappedAdapter.getItemCount()) {
                    return this.wrappedAdapter.getItemViewType(adjPosition);
                }
            }
            // Reached only when no wrapped adapter supplies a type.
            return 0;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header views arrive already built; footers skip binding too, because their adjusted
            // position is past the inner item count.
            if (isHeaderPosition(position)) {//自定义头布局
                return;
            }
            final int adjPosition = position - getHeaderCount();
            if (this.wrappedAdapter != null && adjPosition < this.wrappedAdapter.getItemCount()) {
                this.wrappedAdapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == -5) {//内置刷新header
                return new HeaderViewHolder(headers.get(0));
            } else if (viewType >> 28 == 1) {//自定义header
                return new HeaderViewHolder(headers.get(viewType));
            } else if (viewType <= -1024) {//自定义footerview
                return new HeaderViewHolder(footers.get(-1024 - viewType));
            }
            return this.wrappedAdapter.onCreateViewHolder(parent, viewType);
        }

        /**
         * Plain holder around a header or footer view that is already built.
         */
        private class HeaderViewHolder extends ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Called once for each release that the refresh header accepts.
     */
    public interface LoadingListener {
        void onRefresh();
    }
}
