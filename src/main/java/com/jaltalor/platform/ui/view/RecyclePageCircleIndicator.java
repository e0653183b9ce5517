/*
 * Draws pageCount dots centred across the view, each as wide as the view is tall. The dot at
 * currentItem is dark grey and the rest are light grey. Each setter stores its value and redraws.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per page, the current one dark.
 */
public class RecyclePageCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentItem;

    public RecyclePageCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        // Each dot is 2r wide with a gap of r, so n dots span (3n - 1)·r. With height 10 (r 5) and
        // 4 dots, the span is 55 and drawing starts at (width - 55)/2.
        float start = (getWidth() - (pageCount * 3 - 1) * r) / 2f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentItem ? Color.DKGRAY : Color.LTGRAY);
            // Dot i is centred at start + 3r·i + r, vertically in the middle.
            canvas.drawCircle(start + i * 3 * r + r, r, r, paint);
        }
    }
}
