package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image whose height follows its width at a fixed rate (1: square covers).
 */
public class RateImageView extends ImageView {

    private float rate = 1f;

    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height the parent offers is ignored. Width 300 at rate 0.75 gives 225.
        setMeasuredDimension(width, (int) (width * rate));
    }

    /** Takes the rate of a picture of this size, so that the picture shows whole at the view's width. */
    public void setImageSize(int width, int height) {
        if (width > 0) {
            // 400 by 300 gives 0.75. A width of 0 or less keeps the old rate.
            rate = (float) height / width;
        }
    }
}
