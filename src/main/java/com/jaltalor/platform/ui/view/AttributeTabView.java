/*
 * Builds the filter rows from metadata groups and relays the user's choices. setData rebuilds
 * every row. The FilterTabView hooks onSortSelected and onAttributeSelected forward to the
 * listener from setSelectCallback, and choices made while no listener is set are dropped.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;

import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataAttribute;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataGroup;

import java.util.ArrayList;

/**
 * The filter header of several attribute groups: sort orders, then one row per group, each starting at "全部".
 */
public class AttributeTabView extends FilterTabView {
    private AttributeSelectListener listener;

    public AttributeTabView(Context context) {
        super(context);
    }

    /** selected: the sort tab shown chosen at first. */
    public void setData(int selected, ArrayList<MetadataGroup> groups) {
        // Clearing first lets setData run again with new groups; with null groups only the sort
        // row remains.
        removeAllViews();
        addSortRow(selected);
        if (groups == null) {
            return;
        }
        for (int i = 0; i < groups.size(); i++) {
            // Each group's index is its row number, which comes back as the position in
            // onAttributeSelected.
            addAttributeRow(i, groups.get(i).getAttributes(), -1);
        }
    }

    public void setSelectCallback(AttributeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSortSelected(int dimension) {
        if (listener != null) {
            listener.onTabSelected(dimension);
        }
    }

    @Override
    protected void onAttributeSelected(int row, MetadataAttribute attribute) {
        if (listener != null) {
            listener.onAttributeSelected(row, attribute);
        }
    }

    public interface AttributeSelectListener {
        void onTabSelected(int position);

        void onAttributeSelected(int position, MetadataAttribute attribute);
    }
}
