/*
 * Plain colored spacer row. bindData paints the SpaceItem color and sets a full-width layout at
 * the item's height, or at zero height when the item is not visible, so hidden spacers take no
 * space. It also stores a source sort value.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.dynamicpage.model.SourceSortable;
import com.jaltalor.platform.dynamicpage.model.SpaceItem;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;

public class SpacerView extends View implements SourceSortable, ItemBinder<SpaceItem> {
    private int sortValue;

    public SpacerView(Context context) {
        super(context);
    }

    @Override
    public void bindData(int position, SpaceItem data) {
        setBackgroundColor(data.color);
        // New layout params on every bind, so a reused spacer takes the new item's height. A
        // non-visible item gets height 0 rather than GONE.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, data.visible ? data.height : 0));
    }

    @Override
    public int getSourceSort() {
        return sortValue;
    }

    @Override
    public void setSourceSort(int sort) {
        sortValue = sort;
    }
}
