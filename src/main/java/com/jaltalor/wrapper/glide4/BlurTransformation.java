/*
 * Blurs a bitmap by first drawing it shrunk into a small pool bitmap of a fixed sampling size,
 * then blurring that copy with RenderScript when the platform allows it, or with the Java stack
 * blur otherwise. The radius and the two sampling sizes are the whole identity of an instance:
 * equals, hashCode and the disk cache key all depend on exactly these three values, so instances
 * with equal values share cached results.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.jaltalor.wrapper.glide4.internal.FastBlur;

import jp.wasabeef.glide.transformations.internal.RSBlur;

import java.security.MessageDigest;

public class BlurTransformation
        extends BitmapTransformation
{
    /**
     * Prefix of the disk cache key, so changing it stops earlier cached blur results from
     * matching.
     */
    private static final String ID = "jp.wasabeef.glide.transformations.BlurTransformation.1";
    private static int DEFAULT_DOWN_SAMPLING_HEIGHT = 100;
    private static int DEFAULT_DOWN_SAMPLING_WIDTH = 100;
    private static int MAX_RADIUS = 25;
    private static final int VERSION = 1;
    private int radius;
    private int samplingHeight;
    private int samplingWidth;

    public BlurTransformation()
    {
        this(MAX_RADIUS, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    public BlurTransformation(int radius)
    {
        this(radius, DEFAULT_DOWN_SAMPLING_WIDTH, DEFAULT_DOWN_SAMPLING_HEIGHT);
    }

    /**
     * No range check is made here; a radius below 1 makes the FastBlur fallback return null.
     */
    public BlurTransformation(int radius, int samplingWidth, int samplingHeight)
    {
        this.radius = radius;
        this.samplingWidth = samplingWidth;
        this.samplingHeight = samplingHeight;
    }

    public boolean equals(Object o)
    {
        if ((o instanceof BlurTransformation))
        {
            BlurTransformation other = (BlurTransformation)o;
            if ((other.radius == this.radius) && (other.samplingWidth == this.samplingWidth) && (other.samplingHeight == this.samplingHeight)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode()
    {
        // Width and height carry the same weight, so swapping the two sampling sizes gives the
        // same hash while equals still tells them apart; radius 25 at 100x100 gives 25000 +
        // 737513610 + 1000 + 1000.
        return this.radius * 1000 + 737513610 + this.samplingWidth * 10 + this.samplingHeight * 10;
    }

    public String toString()
    {
        return "BlurTransformation(radius=" + this.radius + ", samplingWidth=" + this.samplingWidth + ", samplingHeight=" + this.samplingHeight + ")";
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int samplingWidth = this.samplingWidth;
        // The two scale factors map the whole source onto the sampling bitmap: a 400x200 source
        // with 100x100 sampling is scaled by 0.25 horizontally and 0.5 vertically, so the aspect
        // ratio is not kept.
        float scaleY = (float) this.samplingHeight / height;
        Bitmap sampled = pool.get(samplingWidth, this.samplingHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(sampled);
        canvas.scale((float) samplingWidth / width, scaleY);
        Paint paint = new Paint();
        // Flag 2 is Paint.FILTER_BITMAP_FLAG, which filters the bitmap while it is shrunk.
        paint.setFlags(2);
        canvas.drawBitmap(toTransform, 0.0F, 0.0F, paint);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // RenderScript needs API 18 or later; an RSRuntimeException is swallowed and the same
            // sampled bitmap goes to FastBlur, which may blur it in place because this method owns
            // it.
            try
            {
                return RSBlur.blur(this.context, sampled, this.radius);
            }
            catch (RSRuntimeException e) {}
        }
        // fall back to the Java implementation
        return FastBlur.blur(sampled, this.radius, true);
    }

    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        // Digest input is the ID followed by the same three numbers that equals compares.
        messageDigest.update((ID + this.radius + this.samplingWidth + this.samplingHeight).getBytes(Key.CHARSET));
    }
}
