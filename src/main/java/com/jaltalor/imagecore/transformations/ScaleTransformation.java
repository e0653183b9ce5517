package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Width and height are kept as given. Nothing checks that they are positive.
 */
public class ScaleTransformation implements ImageLoader.BitmapTransform {
    private final Value value;

    public ScaleTransformation(int width, int height) {
        value = new Value(width, height);
    }

    public Value getValue() {
        return value;
    }

    public static class Value {
        private final int width, height;

        Value(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
