/*
 * Crops a bitmap to a circle at the requested output size by delegating to Glide's
 * TransformationUtils.circleCrop. It has no fields, so every instance is equal, shares one
 * constant hash and writes the same fixed ID to the disk cache key. Glide therefore treats all
 * instances as one transformation.
 */
package com.jaltalor.wrapper.glide4;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

public class CropCircleTransformation
        extends BitmapTransformation
{
    private static final String ID = "jp.wasabeef.glide.transformations.CropCircleTransformation.1";
    private static final int VERSION = 1;

    public boolean equals(Object o)
    {
        return o instanceof CropCircleTransformation;
    }

    public int hashCode()
    {
        return 1288474723;
    }

    public String toString()
    {
        return "CropCircleTransformation()";
    }

    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    public void updateDiskCacheKey(MessageDigest messageDigest)
    {
        // Same text as ID, so the two must stay identical.
        messageDigest.update("jp.wasabeef.glide.transformations.CropCircleTransformation.1".getBytes(Key.CHARSET));
    }
}
