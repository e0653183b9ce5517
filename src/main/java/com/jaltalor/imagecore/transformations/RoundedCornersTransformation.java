package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

public class RoundedCornersTransformation implements ImageLoader.BitmapTransform {
    private final Value value;

    /**
     * With no corner type given, all corners are rounded (CornerType.ALL).
     */
    public RoundedCornersTransformation(int radius, int margin) {
        this(radius, margin, CornerType.ALL);
    }

    public RoundedCornersTransformation(int radius, int margin, CornerType cornerType) {
        value = new Value(radius, margin, cornerType);
    }

    public Value getValue() {
        return value;
    }

    public enum CornerType {
        ALL, TOP
    }

    /**
     * Immutable. cornerType is null only if null was passed to the three-argument constructor.
     */
    public static class Value {
        private final int radius, margin;
        private final CornerType cornerType;

        Value(int radius, int margin, CornerType cornerType) {
            this.radius = radius;
            this.margin = margin;
            this.cornerType = cornerType;
        }

        public int getRadius() {
            return radius;
        }

        public int getMargin() {
            return margin;
        }

        public CornerType getCornerType() {
            return cornerType;
        }
    }
}
