/*
 * A spacer row of view type 1538: the constructor passes its dp height through DisplayUtils.dp and
 * keeps that result in height, and withColor sets the fill and returns the same item so it chains.
 */
package com.jaltalor.platform.dynamicpage.model;

import android.graphics.Color;

import com.jaltalor.platform.ui.base.adapter.ItemModel;
import com.jaltalor.platform.util.DisplayUtils;

/**
 * A blank gap between rows, its height given in dp.
 */
public class SpaceItem extends Block implements ItemModel {
    public int color = Color.TRANSPARENT;
    public boolean visible = true;
    public int height;

    public SpaceItem() {
        // With no argument the gap is 20 dp.
        this(20);
    }

    public SpaceItem(int height) {
        this.height = DisplayUtils.dp(height);
    }

    public SpaceItem withColor(int color) {
        this.color = color;
        return this;
    }

    @Override
    public int getType() {
        return 1538;
    }
}
