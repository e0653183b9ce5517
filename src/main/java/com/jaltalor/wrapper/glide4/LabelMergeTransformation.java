/*
 * Draws a drawable resource over a bitmap at the drawable's intrinsic size, anchored at the
 * top-left corner. The source is first drawn, scaled to the requested output size when both
 * dimensions are non-zero, into a pool or newly allocated bitmap. The label is then drawn on the
 * same canvas. The resource id is the only state and drives equals, hashCode and the disk cache
 * key.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import java.security.MessageDigest;

public class LabelMergeTransformation
        extends BitmapTransformation
{
    private static final String ID = "com.jaltalor.wrapper.glide4.LabelMergeTransformation.1";
    private static final int VERSION = 1;
    private int mLabelResId;

    public LabelMergeTransformation(int labelResId)
    {
        this.mLabelResId = labelResId;
    }

    public boolean equals(Object o)
    {
        return ((o instanceof LabelMergeTransformation)) && (((LabelMergeTransformation)o).mLabelResId == this.mLabelResId);
    }

    /**
     * Reads the context stored by the base class transform, which is null before the first
     * transform; bounds are set to the intrinsic size because a Drawable's default bounds are
     * empty and it would draw nothing.
     */
    public Drawable getDrawable(int resId)
    {
        Drawable drawable = this.context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public int hashCode()
    {
        return this.mLabelResId + 2011967246;
    }

    public String toString()
    {
        return "LabelMergeTransformation{mLabelResId=" + this.mLabelResId + "}";
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // A zero id means no label; returning the input lets the base class hand back the original
        // resource untouched.
        if (this.mLabelResId == 0) {
            return toTransform;
        }
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        Bitmap.Config config;
        // getConfig can return null for formats it cannot describe, in which case ARGB_8888 is
        // used.
        if (toTransform.getConfig() != null) {
            config = toTransform.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap result;
        Canvas canvas;
        // Example: a 200x100 source with a 100x100 output is scaled by 0.5 horizontally and 1.0
        // vertically, so the aspect ratio is not kept.
        if ((outWidth != 0) && (outHeight != 0))
        {
            result = pool.get(outWidth, outHeight, config);
            if (result == null) {
                result = Bitmap.createBitmap(outWidth, outHeight, config);
            }
            canvas = new Canvas(result);
            Matrix matrix = new Matrix();
            matrix.setScale((float) outWidth / width, (float) outHeight / height);
            canvas.drawBitmap(toTransform, matrix, null);
        }
        else
        {
            result = pool.get(width, height, config);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, config);
            }
            canvas = new Canvas(result);
            canvas.drawBitmap(toTransform, 0.0F, 0.0F, null);
        }
        // Drawn last so it sits above the image, at the top-left with its intrinsic size rather
        // than scaled with the output.
        getDrawable(this.mLabelResId).draw(canvas);
        return result;
    }

    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        messageDigest.update((ID + this.mLabelResId).getBytes(Key.CHARSET));
    }
}
