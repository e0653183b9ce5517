/*
 * Reserves space after each list row and paints a divider drawable into it, for vertical or
 * horizontal lists. getItemOffsets adds the divider's thickness below or to the right of every
 * item. onDraw, depending on orientation, paints the divider at each visible child's bottom or
 * right edge.
 */
package com.jaltalor.platform.ui.base.adapter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.Logger;

/**
 * Description：列表分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;

    private int orientation = DividerItemDecoration.VERTICAL_LIST;

    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, R.drawable.jaltalor_list_divider);
    }

    public DividerItemDecoration(Context context, int orientation, int divierDrawableId) {
        divider = context.getResources().getDrawable(divierDrawableId);
        Logger.debug("ItemDecoration", "mDivider height = " + divider.getIntrinsicHeight());
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        // Only HORIZONTAL_LIST (0) and VERTICAL_LIST (1) are accepted; other values throw, and the
        // previous orientation is kept.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST)
            throw new IllegalArgumentException("invalid orientation");
        this.orientation = orientation;
    }

    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // The first and last on-screen children get no divider. With 5 visible children,
            // dividers are drawn for indices 1, 2 and 3, though offsets are still reserved for
            // every row. Indices are on-screen positions, not adapter positions.
            if (i == 0 || i == (childCount - 1))
                continue;
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts at the child's bottom margin edge and spans the intrinsic height,
            // filling the band reserved by getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            // Each item gets bottom space equal to the divider height; a 2px divider adds 2px
            // under every row.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        // Both orientations draw beneath the items, since this is onDraw and not onDrawOver.
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }
}
