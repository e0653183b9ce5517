/*
 * Loads URLs into ImageViews with the image loader, applying an optional scale and a
 * rounded-corner transform, both sized in dp. It also offers a preset set of a blur followed by a
 * translucent black tint.
 */
package com.jaltalor.platform.ui.util;

import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.transformations.BlurTransformation;
import com.jaltalor.imagecore.transformations.ColorFilterTransformation;
import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.imagecore.transformations.ScaleTransformation;
import com.jaltalor.platform.util.DisplayUtils;

/**
 * 图片加载时的bitmap转换
 */
public class BitmapTransforms {

    public static void loadImage(ImageView target, String imageUrl, int errorRes, int radius, int width, int height) {
        // errorRes serves as both the placeholder and the error image. A crossfade is applied and
        // the disk cache strategy is ALL.
        ImageLoader.with(target.getContext())
                .load(imageUrl)
                .bitmapTransform(buildTransforms(radius, width, height))
                .placeholder(errorRes)
                .error(errorRes)
                .crossFade()
                .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                .into(target);
    }

    /**
     * 模糊并叠加半透明黑色滤镜
     *
     * @return blur transforms
     */
    public static ImageLoader.BitmapTransform[] getDefaultTransforms() {
        // The blur comes first in the array, and the colour filter adds a translucent black
        // overlay after it.
        return new ImageLoader.BitmapTransform[]{
                new BlurTransformation(25, 60, 60),
                new ColorFilterTransformation(0x40000000)
        };
    }

    private static ImageLoader.BitmapTransform[] buildTransforms(int radius, int width, int height) {
        ScaleTransformation scaleTransformation = null;
        // The Integer.valueOf calls unbox back to int, so a plain comparison is made. Scaling is
        // only added when both sizes are nonzero; for example, width 100 with height 0 gives only
        // the rounded corners.
        if (width != Integer.valueOf(0) && height != Integer.valueOf(0)) {
            scaleTransformation = new ScaleTransformation(DisplayUtils.dpToPx(Float.valueOf(width)), DisplayUtils.dpToPx(Float.valueOf(height)));
        }

        // The corner transform is always added, even when radius is 0.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DisplayUtils.dpToPx(Float.valueOf(radius)), 0);

        // The array holds 1 or 2 entries, with the scale placed before the corners.
        ImageLoader.BitmapTransform[] transforms = new ImageLoader.BitmapTransform[scaleTransformation == null ? 1 : 2];
        int index = 0;
        if (scaleTransformation != null) {
            transforms[index++] = scaleTransformation;
        }
        transforms[index] = roundedCornersTransformation;

        return transforms;
    }

}
