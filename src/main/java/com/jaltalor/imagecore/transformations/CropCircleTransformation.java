package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Takes no settings. The type alone selects this transformation.
 */
public class CropCircleTransformation implements ImageLoader.BitmapTransform {
}
