package com.jaltalor.platform.ui.view;

import android.content.Context;

import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataAttribute;

import java.util.ArrayList;

/**
 * The filter header of one attribute group: sort orders and the group's attributes in one row.
 */
public class SingleTabView extends FilterTabView {
    private SingleSelectListener listener;

    public SingleTabView(Context context) {
        super(context);
    }

    /** selected: the index of the attribute shown chosen at first. */
    public void setData(int selected, ArrayList<MetadataAttribute> attributes) {
        removeAllViews();
        // The sort row starts on "最热" (dimension 1). The attribute row is row 0.
        addSortRow(0);
        addAttributeRow(0, attributes, selected);
    }

    public void setSelectCallback(SingleSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSortSelected(int dimension) {
        if (listener != null) {
            // position here is the calc_dimension, 1 to 3, not the tab index.
            listener.onTabSelected(dimension);
        }
    }

    @Override
    protected void onAttributeSelected(int row, MetadataAttribute attribute) {
        if (listener != null) {
            // null means "全部". With no listener, a tap only moves the highlight.
            listener.onAttributeSelected(attribute);
        }
    }

    public interface SingleSelectListener {
        void onTabSelected(int position);

        void onAttributeSelected(MetadataAttribute attribute);
    }
}
