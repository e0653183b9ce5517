/*
 * Wraps an inner RecyclerView adapter so that header views come before its rows and footer views
 * after them, all in one list. Positions fall into three bands: headers at 0 to h-1, inner rows
 * shifted down by h, and footers in the last f positions. Header and footer positions get negative
 * view types, which onCreateViewHolder maps back to keys in the two SparseArrays. Every other type
 * and every bind goes to the inner adapter with the position minus the header count. An observer
 * registered in the constructor relays the inner adapter's notifications with that same offset,
 * and headers and footers span the full row in grid and staggered layouts.
 */
package com.jaltalor.platform.ui.list;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * @desc 头尾适配器
 */
@SuppressWarnings("RedundantIfStatement")
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private SparseArray<View> headerViews;
    private SparseArray<View> footerViews;
    private RecyclerView.Adapter innerAdapter;//需要处理的内部适配器

    public HeaderFooterAdapter(SparseArray<View> headerViews,
                               SparseArray<View> footerViews,
                               RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
        this.headerViews = headerViews;
        this.footerViews = footerViews;
        if (adapter != null) {
            // Field initializers run before the constructor body, so dataObserver already exists
            // here. Without this registration, changes in the inner adapter would never reach the
            // RecyclerView.
            adapter.registerAdapterDataObserver(dataObserver);
        }
    }

    /**
     * @return head的数量
     */
    public int getHeadersCount() {
        return headerViews.size();
    }

    /**
     * 是否是head的位置
     */
    public boolean isHeaderPosition(int position) {
        // Headers always take the first headerViews.size() positions.
        if (position >= 0 && position < headerViews.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return foot的数量
     */
    public int getFootersCount() {
        return footerViews.size();
    }

    /**
     * 是否是底部foot的位置
     */
    public boolean isFooterPosition(int position) {
        // Footers take the last f positions of the total count. With 2 headers, 5 rows and 1
        // footer the count is 8, so only position 7 is a footer.
        if (position < getItemCount() && position >= getItemCount() - footerViews.size()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isFirstPosition(int position) {
        if (position == 0) {
            return true;
        } else {
            return false;
        }
    }

    private class FixedViewHolder extends RecyclerView.ViewHolder {
        public FixedViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemCount() {
        // The total is headers plus footers, plus the inner rows when an inner adapter is set.
        int itemCount = (innerAdapter == null ? (getHeadersCount() + getFootersCount()) : (getHeadersCount() + getFootersCount() + innerAdapter.getItemCount()));

        return itemCount;
    }

    @Override
    public long getItemId(int position) {
        if (innerAdapter == null) {
            return View.NO_ID;
        } else {
            // Headers and footers have no stable id, so only positions inside the inner band are
            // asked of the inner adapter.
            if (position < getHeadersCount()) {
                return View.NO_ID;
            }
            int adjPosition = position - getHeadersCount();
            if (adjPosition < innerAdapter.getItemCount()) {
                return innerAdapter.getItemId(adjPosition);
            }
        }
        return View.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        // Inner adapters must not use types below -4, or their rows would be built as header or
        // footer holders.
        if (isFirstPosition(position) && isHeaderPosition(position)) {
            // Position 0 would also get -5 from the next branch, because -5 - 0 is -5.
            return -5;//第一个head
        } else if (isHeaderPosition(position)) {
            // Each header gets its own type. For example, position 2 maps to -7, and
            // onCreateViewHolder reads -5 - (-7) = key 2.
            return -5 - position;//其余head，各占一个类型
        } else if (isFooterPosition(position)) {
            // The type is Integer.MIN_VALUE plus the footer's index. With a count of 8 and 2
            // footers, position 6 gives MIN_VALUE + 2 - 2 = MIN_VALUE + 0, and position 7 gives
            // MIN_VALUE + 1.
            return Integer.MIN_VALUE + footerViews.size() - (getItemCount() - position);//foot，各占一个类型
        }

        int adjPosition = position - getHeadersCount();
        // Rows in the inner band keep the inner adapter's own type. Anything else falls back to 0.
        return (innerAdapter == null ? 0 : adjPosition < innerAdapter.getItemCount() ? innerAdapter.getItemViewType(adjPosition) : 0);
    }

    /**
     * 当Adapter和RecyclerView绑定时调用
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The span lookup is only installed if the RecyclerView already has its layout manager
        // when the adapter is attached.
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Headers and footers fill all columns, and every other row takes one column.
                    return (isHeaderPosition(position) || isFooterPosition(position)) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as they are and are never bound. Footers fall past the
        // count check below.
        if (isHeaderPosition(position)) {
            return;
        }
        int adjPosition = position - getHeadersCount();
        int adapterCount;
        if (innerAdapter != null) {
            adapterCount = innerAdapter.getItemCount();
            // Footer positions give adjPosition >= adapterCount and are skipped here.
            if (adjPosition < adapterCount) {
                innerAdapter.onBindViewHolder(holder, adjPosition);
            }
        }
    }

    /**
     * Headers are read with SparseArray.get, which looks up by key, so header views must be stored
     * under keys 0, 1, 2 and so on. Header type -5 - key wraps the view under that key, and footer
     * type Integer.MIN_VALUE + key the footer under that key.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -5) {
            return new FixedViewHolder(headerViews.get(0));
        } else if (viewType < Integer.MIN_VALUE + footerViews.size()) {
            return new FixedViewHolder(footerViews.get(viewType - Integer.MIN_VALUE));
        } else if (viewType < -5) {
            return new FixedViewHolder(headerViews.get(-5 - viewType));
        }
        // Any other type came from the inner adapter's getItemViewType.
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        //瀑布流中head和foot占满整行
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (layoutParams != null
                && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {

            // The layout position decides here whether the view is a header or footer.
            if (isHeaderPosition(holder.getLayoutPosition()) || isFooterPosition(holder.getLayoutPosition())) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                p.setFullSpan(true);//占据整行空间
            }
        }
    }


    /**
     * The inner adapter's change notifications are relayed to this one's observers, shifted past
     * the headers.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            // A full reset needs no offset.
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            // Inner position 0 becomes outer position h. With 3 headers, a change at inner
            // position 4 is reported at 7.
            notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // Only the two start positions are shifted and forwarded, as a single notifyItemMoved.
            notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
        }
    };


}
