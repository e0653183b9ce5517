/*
 * Draws a ring: a light grey full circle with a blue arc over it for progress / max, starting at
 * the top and running clockwise. setProgress stores both values and requests a redraw.
 */
package com.dradetix.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：灰色底环上画出已完成的弧
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long progress;
    private long max = 100;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 12 dp converted to pixels with the screen density.
        paint.setStrokeWidth(12 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(long progress, long max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Pulls the arc in by half the stroke width so the stroke is not clipped at the view's
        // edges.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        // -90° is 12 o'clock. For 25 of 100 the sweep is 90°; progress above max is capped at a
        // full circle, and max <= 0 draws no arc.
        canvas.drawArc(bounds, -90, max <= 0 ? 0 : 360f * Math.min(progress, max) / max, false, paint);
    }
}
