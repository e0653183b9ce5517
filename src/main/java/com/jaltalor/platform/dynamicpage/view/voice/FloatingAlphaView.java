/*
 * Draws a translucent white band that sweeps across a strip whose height comes from a background
 * image. init reads that image's bounds to derive the view height and takes the screen width as
 * the starting sweep width. onMeasure then forces that height, and onSizeChanged replaces the
 * width. startAnimation runs an endlessly repeating, accelerating ValueAnimator from 0 to a
 * computed maximum offset; each frame stores the offset and requests a redraw. onDraw rebuilds a
 * slanted band path at that offset and fills it with a horizontal gradient. stopAnimation ends the
 * animator, and a later startAnimation restarts the same instance.
 */
package com.jaltalor.platform.dynamicpage.view.voice;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.jaltalor.platform.R;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.Logger;

/**
 * 语音页面-浮动渐变动画
 *
 */
public class FloatingAlphaView extends View {

    /**
     * 所有绘制
     */
    private Paint paint;
    /**
     * 流动偏移值
     */
    private int offset;
    /**
     * 偏移值 动画
     */
    private ValueAnimator animator;
    /**
     * Horizontal extent used for the sweep range. It starts as the screen width and is replaced by
     * the laid-out width in onSizeChanged.
     */
    private int width;
    /*背景图高度*/
    private int height;
    /*间隔*/
    private int margin;
    /*中间区域宽度*/
    private int waveWidth;
    /*动画执行的最大偏移量*/
    private int maxOffset;
    /**
     * 绘制区域路径
     */
    private Path wavePath;
    /**
     * Rebuilt on every frame by applyGradient because its start and end x move with the offset.
     */
    private LinearGradient gradient;

    public FloatingAlphaView(Context context) {
        super(context);
        init();
    }

    private void applyGradient(int startX, int endX) {
        // Colour runs from fully transparent white at startX to white with alpha 0x3F at endX.
        // CLAMP keeps pixels beyond either end at the end colours.
        gradient = new LinearGradient(startX, 0, endX, 0, new int[]{0x00FFFFFF, 0x3FFFFFFF}, new float[]{0, 1}, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
    }

    private void init() {
        /*间隔为12dp*/
        margin = DisplayUtils.dpToPx(12);
        /*底部浮动区域宽度*/
        width = DisplayUtils.getScreenWidth(getContext());
        /*底部浮动区域中间区域宽度*/
        waveWidth = DisplayUtils.dpToPx(70);
        wavePath = new Path();
        /*读取背景图尺寸*/
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the bounds are decoded, so no pixel memory is allocated for the image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.jaltalor_voice_view_bg, options);
        Logger.debug("FloatingAlphaView", options.inDensity, " options.inTargetDensity：", options.inTargetDensity, "options.outHeight:" + options.outHeight);
        // Guards against dividing by a zero target density; in that case the decoded height is
        // used as is.
        if (options.inTargetDensity != 0) {
            // Ratio of resource density to target density. Dividing by it and adding 0.5 rounds to
            // the nearest pixel: outHeight 100 going from 320 to 480 gives a ratio of about 0.667
            // and a height of 150.
            float sampleSize = ((float) options.inDensity) / options.inTargetDensity;
            height = (int) (options.outHeight / sampleSize + 0.5);
        } else {
            height = options.outHeight;
        }

        paint = new Paint();
    }

    public void startAnimation() {
        /*拿到滚动最大偏移值*/
        maxOffset = width - (-2 * margin - height - waveWidth) + 10;
        Logger.debug("FloatingAlphaView", height, "mMaxOffset", maxOffset, "mWidth", width);
        // A repeat call restarts the existing animator, whose range was fixed from maxOffset when
        // it was first created.
        if (animator != null) {
            animator.start();
        } else {
            animator = ValueAnimator.ofInt(0, maxOffset);
            animator.setDuration(2000);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    // postInvalidate lets the redraw be requested from any thread.
                    offset = (Integer) animator.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            // end() stops the repeats and moves the animator to its final value.
            animator.end();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        /*长条区域, 颜色渐变*/
        wavePath.moveTo(-margin + offset, 0);
        // The band is a parallelogram: the top edge spans offset minus margin to offset, and the
        // bottom edge is shifted left by height, giving sides at 45 degrees.
        wavePath.lineTo(-margin - height + offset, height);
        wavePath.lineTo(-height + offset, height);
        wavePath.lineTo(offset, 0);
        // The clip confines the gradient fill to the band; save and restore undo it for the next
        // frame.
        canvas.clipPath(wavePath);
        // The gradient spans from the middle region's left edge to the band's right edge, so the
        // band sits at the brighter end.
        applyGradient(-2 * margin - height - waveWidth + offset, offset);
        canvas.drawPath(wavePath, paint);

        /*中间区域，颜色透明*/
        wavePath.reset();
        wavePath.moveTo(-2 * margin - height - waveWidth + offset, 0);
        wavePath.lineTo(-2 * margin - height - waveWidth + offset, height);
        wavePath.lineTo(-2 * margin - height + offset, height);
        wavePath.lineTo(-2 * margin + offset, 0);
        canvas.clipPath(wavePath);
        canvas.drawColor(Color.TRANSPARENT);

        canvas.restore();
        // Cleared so the next onDraw starts from an empty path.
        wavePath.reset();
    }

    public FloatingAlphaView(final Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        Logger.debug("FloatingAlphaView", "onMeasure:", height);
        // Height always comes from the background image.
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later startAnimation calls take their sweep range from this width.
        width = w;
        Logger.debug("FloatingAlphaView", "onSizeChanged :" + h, "w:", w);
    }
}
