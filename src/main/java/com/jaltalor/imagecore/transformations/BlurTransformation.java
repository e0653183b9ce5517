package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Holds the blur settings as given. No range or sign check is made here.
 */
public class BlurTransformation implements ImageLoader.BitmapTransform {
    private final Value value;

    public BlurTransformation(int radius, int samplingWidth, int samplingHeight) {
        value = new Value(radius, samplingWidth, samplingHeight);
    }

    public Value getValue() {
        return value;
    }

    /**
     * Immutable. Its constructor is package-private, so only the transformation creates values.
     */
    public static class Value {
        private final int radius, samplingWidth, samplingHeight;

        Value(int radius, int samplingWidth, int samplingHeight) {
            this.radius = radius;
            this.samplingWidth = samplingWidth;
            this.samplingHeight = samplingHeight;
        }

        public int getRadius() {
            return radius;
        }

        public int getSamplingWidth() {
            return samplingWidth;
        }

        public int getSamplingHeight() {
            return samplingHeight;
        }
    }
}
