/*
 * Stamps a drawable label onto a Glide 3 bitmap. The source is first copied at its own size or
 * stretched to the requested size on a pooled bitmap, and then the label is drawn over it at its
 * intrinsic size in the top-left corner. A label id of 0 returns the input unchanged.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class LabelMergeTransformation implements Transformation<Bitmap> {

    private Context context;
    private BitmapPool mBitmapPool;
    private int mLabelResId;

    /**
     * this(...) must come first, so the context is assigned afterwards; with the pool-only
     * constructor the context stays null, and getDrawable reads it.
     */
    public LabelMergeTransformation(Context context, int labelResId) {
        this(Glide.get(context).getBitmapPool(), labelResId);
        this.context = context;
    }

    public LabelMergeTransformation(BitmapPool pool, int labelResId) {
        this.mBitmapPool = pool;
        this.mLabelResId = labelResId;
    }

    /**
     * Bounds at the origin with the intrinsic size make the label draw in the top-left corner at
     * its natural size, whatever the size of the bitmap.
     */
    public Drawable getDrawable(final int resId) {
        final Drawable drawable = context.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public String getId() {
        // The key changes with the label resource id, so images with different labels are cached
        // separately.
        return "LabelMergeTransformation(color=" + mLabelResId + ")";
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        // With id 0, the original resource is returned as is and no new bitmap is taken from the
        // pool.
        if (0 == mLabelResId) {
            return resource;
        }
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config;
        // getConfig can return null for formats it does not know, so ARGB_8888 is used instead.
        if (source.getConfig() != null) {
            config = source.getConfig();
        } else {
            config = Bitmap.Config.ARGB_8888;
        }

        //获取画布bitmap
        Bitmap bitmap;
        Canvas canvas;
        // If either target dimension is zero or negative, the source is copied at its own size. Otherwise it
        // is stretched to exactly outWidth x outHeight without keeping the aspect ratio. For
        // example, a 200x100 source drawn into 100x100 is scaled by 0.5 and 1.
        if (outWidth <= 0 || outHeight <= 0) {
            bitmap = mBitmapPool.get(width, height, config);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, config);
            }
            canvas = new Canvas(bitmap);
            canvas.drawBitmap(source, 0, 0, null);
        } else {
            bitmap = mBitmapPool.get(outWidth, outHeight, config);
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(outWidth, outHeight, config);
            }
            canvas = new Canvas(bitmap);

            //任意尺寸
            Matrix matrix = new Matrix();
            matrix.setScale((float) outWidth / width, (float) outHeight / height);
            canvas.drawBitmap(source, matrix, null);
        }
        // The label is drawn after the source so that it lies on top, and it is not scaled along
        // with the stretched image.
        getDrawable(mLabelResId).draw(canvas);
        // The new bitmap is wrapped with mBitmapPool so that Glide can return it to the pool when
        // it is released.
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }
}
