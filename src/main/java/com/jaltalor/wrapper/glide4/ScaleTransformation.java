/*
 * A Glide bitmap transformation that always center-crops to the size given at construction.
 * equals, hashCode and the disk cache key all depend on that width and height, so Glide reuses a
 * cached result only for the same size.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Scales the image to fill width x height (in px), keeping its aspect ratio and cropping the rest.
 */
public class ScaleTransformation
        extends BitmapTransformation
{
    /**
     * Part of both the hash and the disk cache key. Changing it makes earlier cached entries stop
     * matching.
     */
    private static final String ID = "com.jaltalor.wrapper.glide4.ScaleTransformation.1";
    private final int width;
    private final int height;

    public ScaleTransformation(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public boolean equals(Object o)
    {
        return (o instanceof ScaleTransformation) && ((ScaleTransformation) o).width == this.width && ((ScaleTransformation) o).height == this.height;
    }

    public int hashCode()
    {
        // Example: 100 x 200 adds 100 * 1000 + 200 = 100200 to the hash of ID.
        return ID.hashCode() + this.width * 1000 + this.height;
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // Uses the constructor's size and ignores the outWidth and outHeight of the request.
        return TransformationUtils.centerCrop(pool, toTransform, this.width, this.height);
    }

    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        // The key text is ID followed by, for example, "100x200".
        messageDigest.update((ID + this.width + "x" + this.height).getBytes(Key.CHARSET));
    }
}
