package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * The color int is kept exactly as given. Nothing here checks its alpha or its range.
 */
public class ColorFilterTransformation implements ImageLoader.BitmapTransform {
    private final Value value;

    public ColorFilterTransformation(int color) {
        value = new Value(color);
    }

    public Value getValue() {
        return value;
    }

    public static class Value {
        private final int color;

        Value(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }
}
