/*
 * Blurs an image for Glide 3 by first drawing the whole source, stretched, into a small sampling
 * bitmap (100x100 by default) and then blurring that bitmap. It uses RenderScript on API 18 and
 * up, falls back to FastBlur when RenderScript throws, and uses FastBlur alone on older versions.
 * The requested outWidth and outHeight are ignored, so the result always has the sampling size.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.jaltalor.wrapper.glide4.internal.FastBlur;
import com.jaltalor.wrapper.glide3.internal.RSBlur;

public class BlurTransformation implements Transformation<Bitmap> {

    /**
     * Also used as the default radius by the constructors that take no radius.
     */
    private static int MAX_RADIUS = 25;
    private static int DEFAULT_DOWN_SAMPLING_WIDTH = 100;
    private static int DEFAULT_DOWN_SAMPLING_HEIGHT = 100;

    private Context mContext;
    private BitmapPool mBitmapPool;

    //模糊半径
    private int mRadius;
    //像素采样宽度
    private int samplingWidth;
    //像素采样高度
    private int samplingHeight;

    public BlurTransformation(Context context) {
        this(context, Glide.get(context).getBitmapPool(), MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, int radius) {
        this(context, Glide.get(context).getBitmapPool(), radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, int radius, int samplingWidth, int samplingHeight) {
        this(context, Glide.get(context).getBitmapPool(), radius, samplingWidth, samplingHeight);
    }

    public BlurTransformation(Context context, BitmapPool pool) {
        this(context, pool, MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(Context context, BitmapPool pool, int radius) {
        this(context, pool, radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    /**
     * Keeps the application context rather than the given one, so the transformation does not hold
     * the caller's context alive; RSBlur receives this context.
     */
    public BlurTransformation(Context context, BitmapPool bitmapPool, int radius, int samplingWidth, int samplingHeight) {
        this.mContext = context.getApplicationContext();
        this.mBitmapPool = bitmapPool;
        this.mRadius = radius;
        this.samplingWidth = samplingWidth;
        this.samplingHeight = samplingHeight;
    }

    /**
     * Glide 3 uses this string as part of the cache key, so it includes every parameter that
     * changes the output.
     */
    public String getId() {
        return "BlurTransformation(mRadius=" + mRadius + ", samplingWidth=" + samplingWidth + ", samplingHeight=" + samplingHeight + ")";
    }

    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // The two scales differ when the source is not square, so the aspect ratio is not kept: a
        // 400x200 source with 100x100 sampling gives 0.25 and 0.5.
        float scaleWidth = ((float) samplingWidth) / sourceWidth;
        float scaleHeight = ((float) samplingHeight) / sourceHeight;

        //Scale source, loss bitmap detail.
        Bitmap bitmap = mBitmapPool.get(samplingWidth, samplingHeight, Bitmap.Config.ARGB_8888);
        // The pool returns null when it has no bitmap of that size and config, so a new one is
        // allocated.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(samplingWidth, samplingHeight, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleWidth, scaleHeight);
        Paint paint = new Paint();
        // Filtering smooths the downscale; without it, shrinking large sources would show aliasing
        // before the blur.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);

        Bitmap blurred;
        // Both blur paths take the downsampled bitmap, so the blur radius acts on sampling-size
        // pixels, not source pixels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                blurred = RSBlur.blur(mContext, bitmap, mRadius);
            } catch (RSRuntimeException e) {
                blurred = FastBlur.blur(bitmap, mRadius, true);
            }
        } else {
            blurred = FastBlur.blur(bitmap, mRadius, true);
        }
        // The blurred bitmap is wrapped so that it goes back to mBitmapPool when Glide releases
        // it.
        return BitmapResource.obtain(blurred, mBitmapPool);
    }
}
