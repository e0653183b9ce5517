/*
 * Adds spacing around each item of a grid RecyclerView so that every column ends up the same
 * width. Each item's column is found from its adapter position, and that column's left and right
 * insets are computed so that every gap between columns adds up to the full spacing value. With
 * includeEdge the outer edges and the top row also get spacing; without it only inner gaps get
 * spacing.
 */
package com.dradetix.baseproject.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * des:按网格均匀分布Item间距
 */
public class GridInsetDecoration extends RecyclerView.ItemDecoration {

    private int mSpanCount;
    private int mSpacing;
    private boolean mIncludeEdge;

    public GridInsetDecoration(int spanCount, int spacing, boolean includeEdge) {
        mSpanCount = spanCount;
        mSpacing = spacing;
        mIncludeEdge = includeEdge;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // The column assumes the items fill rows left to right with exactly mSpanCount items per
        // row.
        int column = position % mSpanCount; // item column

        if (mIncludeEdge) {
            // Each item gets spacing*(n+1)/n in total, split by column. For example, with 3
            // columns and spacing 30, the (left, right) insets are (30,10), (20,20) and (10,30),
            // and every inner gap is 30.
            outRect.left = mSpacing - column * mSpacing / mSpanCount;
            outRect.right = (column + 1) * mSpacing / mSpanCount;

            if (position < mSpanCount) { // top edge
                outRect.top = mSpacing;
            }
            outRect.bottom = mSpacing; // item bottom

        } else {

            // Each item gets spacing*(n-1)/n in total. With 3 columns and spacing 30, the insets
            // are (0,20), (10,10) and (20,0), so the outer edges get nothing and each inner gap is
            // 30.
            outRect.left = column * mSpacing / mSpanCount;
            outRect.right = mSpacing - (column + 1) * mSpacing / mSpanCount;
            if (position >= mSpanCount) {
                outRect.top = mSpacing; // item top
            }
        }
    }

}
