/*
 * Draws a round avatar in layers beneath the image: a fill disc over the full radius, an optional
 * stroked ring, and a disc in imageColor inside the ring. It then clips the ImageView's own
 * drawing to that inner circle and shrinks it to fit. setBorder and setColors each set three
 * values and redraw, so any value not passed keeps its old setting. imageColor starts at 0, which
 * is transparent, and borderWidth 0 draws no ring.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A round avatar: a filled disc, a ring of borderWidth in borderColor at its edge, and the image cut to a circle
 * inside the ring (on imageColor where the image is see-through).
 */
public class PlayerCircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private int borderColor;
    private int borderWidth;
    private int imageColor;
    private int fillColor;

    public PlayerCircleImageView(Context context) {
        super(context);
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorder(int borderColor, int borderWidth, int fillColor) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.fillColor = fillColor;
        invalidate();
    }

    public void setColors(int borderColor, int imageColor, int fillColor) {
        this.borderColor = borderColor;
        this.imageColor = imageColor;
        this.fillColor = fillColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // This is the radius of the largest centred circle: a 100×80 view gives cx 50, cy 40 and
        // radius 40.
        float radius = Math.min(cx, cy);
        // With borderWidth 6 and radius 40, inner is 34; it is clamped to 0 when the border is
        // wider than the radius.
        float inner = Math.max(0, radius - borderWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(cx, cy, radius, paint);
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // A stroke is centred on its path, so radius minus half the width keeps the ring
            // inside the outer edge: width 6 at radius 40 covers 34 to 40.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(imageColor);
        canvas.drawCircle(cx, cy, inner, paint);
        // An empty view stops here, before the scale below would divide by a zero radius.
        if (radius <= 0) return;
        int save = canvas.save();
        clip.reset();
        clip.addCircle(cx, cy, inner, Path.Direction.CW);
        canvas.clipPath(clip);
        // Scales the image about the centre by inner/radius (34/40 = 0.85), so the whole image
        // fits inside the ring instead of being cut by it.
        canvas.scale(inner / radius, inner / radius, cx, cy);
        super.onDraw(canvas);
        // Restoring keeps the clip and scale from affecting any later drawing on this canvas.
        canvas.restoreToCount(save);
    }
}
