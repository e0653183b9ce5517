package com.jaltalor.imagecore.transformations;

import com.jaltalor.imagecore.ImageLoader;

/**
 * Holds a label resource id as given. The id is neither resolved nor checked here.
 */
public class LabelMergeTransformation implements ImageLoader.BitmapTransform {
    private final Value value;

    public LabelMergeTransformation(int labelResId) {
        value = new Value(labelResId);
    }

    public Value getValue() {
        return value;
    }

    public static class Value {
        private final int labelResId;

        Value(int labelResId) {
            this.labelResId = labelResId;
        }

        public int getLabelResId() {
            return labelResId;
        }
    }
}
