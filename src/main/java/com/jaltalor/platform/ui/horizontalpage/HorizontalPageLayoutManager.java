/*
 * A horizontal GridLayoutManager whose span count is the row count, with every child's width
 * forced to the inner width divided by columns: at 1080 px wide with no padding and 4 columns,
 * each item is 270 px.
 */
package com.jaltalor.platform.ui.horizontalpage;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of rows x columns per page, paging sideways: each item is a column's width of the list.
 */
public class HorizontalPageLayoutManager extends GridLayoutManager {
    private final int columns;

    public HorizontalPageLayoutManager(int rows, int columns) {
        super(null, Math.max(1, rows), RecyclerView.HORIZONTAL, false);
        this.columns = Math.max(1, columns);
    }

    private int itemWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // A width of 0 means no layout yet, so any params pass; later, a differing width is
        // rejected and RecyclerView regenerates the params through generateLayoutParams.
        return super.checkLayoutParams(lp) && (getWidth() == 0 || lp.width == itemWidth());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams params = super.generateLayoutParams(lp);
        if (getWidth() > 0) {
            params.width = itemWidth();
        }
        return params;
    }

    public int getItemsPerPage() {
        return getSpanCount() * columns;
    }
}
