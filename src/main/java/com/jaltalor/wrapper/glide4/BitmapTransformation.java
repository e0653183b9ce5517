/*
 * Adapts Glide's Resource-based Transformation contract to a simpler abstract method that works on
 * a raw Bitmap. The public transform checks the requested size and stores the context in a field
 * for subclasses to read. It turns the original-size sentinel into the source bitmap's own
 * dimensions, fetches the shared bitmap pool and hands everything to the subclass.
 */
package com.jaltalor.wrapper.glide4;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;

public abstract class BitmapTransformation implements Transformation<Bitmap> {
    /**
     * Null until the first call to the public transform, which overwrites it on every call before
     * the subclass method runs.
     */
    protected Context context;

    protected abstract Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight);

    public final Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight)
    {
        this.context = context;
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth + " or height: " + outHeight + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Target.SIZE_ORIGINAL means the source size
        if (outWidth == -2147483648) {
            outWidth = toTransform.getWidth();
        }
        if (outHeight == -2147483648) {
            outHeight = toTransform.getHeight();
        }
        Bitmap transformed = transform(bitmapPool, toTransform, outWidth, outHeight);
        // A subclass may return its input unchanged, as LabelMergeTransformation does for a zero
        // resource id; the original resource is then returned instead of being wrapped a second
        // time.
        if (!toTransform.equals(transformed)) {
            return BitmapResource.obtain(transformed, bitmapPool);
        }
        return resource;
    }
}
