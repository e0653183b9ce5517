/*
 * Draws a vertical divider list with the default divider drawable. getItemOffsets reserves
 * divider-height space below every row except adapter position 0. drawVertical paints only between
 * the interior visible children, skipping the first and last on screen. The orientation field
 * starts as vertical and has no setter, so only the vertical paths run.
 */
package com.jaltalor.platform.ui.base.adapter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;

/**
 * Description：列表分割线
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private int orientation = DividerItemDecoration.VERTICAL_LIST;

    public ListDividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.jaltalor_list_divider);
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int last = parent.getChildCount() - 1;
        // Draws for children 1 to last-1: with 4 visible children, indices 1 and 2 get dividers,
        // and fewer than 3 children draw none.
        for (int i = 1; i < last; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Placed at the child's bottom margin edge, inside the space reserved by
            // getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int position, RecyclerView parent) {
        if (orientation == DividerItemDecoration.VERTICAL_LIST) {
            // Position 0 gets no bottom space: with a 1px divider, row 0 gets 0px and every other
            // row gets 1px.
            outRect.set(0, 0, 0, position == 0 ? 0: divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == DividerItemDecoration.VERTICAL_LIST) {
            drawVertical(c, parent);
        }
    }
}
