/*
 * Builds a vertical stack of horizontally scrolling rows of text chips, with at most one chip
 * selected per row, and turns taps into calls on the two abstract hooks. addSortRow and
 * addAttributeRow each turn their data into a list of labels and a listener that maps chip
 * indexes, then both hand off to addRow. addRow creates the chips and routes each tap through mark
 * before notifying. Subclasses decide which rows to add and in what order, and each new row goes
 * below the earlier ones.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.track.MetadataContainer.MetadataAttribute;
import com.jaltalor.platform.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The filter header of a category's album list: a row of sort orders, then rows of attributes, one choice per row.
 * The sort tabs report their calc_dimension (1 most played, 2 newest, 3 most tracks); a row's "全部" reports null.
 */
abstract class FilterTabView extends LinearLayout {
    /**
     * The label order fixes the dimension: the position plus one is what onSortSelected receives.
     */
    private static final String[] SORTS = {"最热", "最新", "最多声音"};

    FilterTabView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
    }

    /**
     * Receives 1, 2 or 3 for the first, second or third sort chip.
     */
    protected abstract void onSortSelected(int dimension);

    /**
     * row is the value the caller gave addAttributeRow; attribute is null when the "全部" chip was
     * tapped.
     */
    protected abstract void onAttributeSelected(int row, MetadataAttribute attribute);

    /**
     * selected is a 0-based chip index, so 0 marks 最热.
     */
    protected void addSortRow(int selected) {
        List<String> names = new ArrayList<>();
        for (String name : SORTS) {
            names.add(name);
        }
        addRow(names, selected, new RowListener() {
            @Override
            public void onSelected(int index) {
                // Chip index 0..2 becomes dimension 1..3, so tapping 最新 (index 1) reports 2.
                onSortSelected(index + 1);
            }
        });
    }

    /** A row of the attributes after a "全部" chip; selected is the index into attributes, -1 for "全部". */
    protected void addAttributeRow(final int row, final List<MetadataAttribute> attributes, int selected) {
        List<String> names = new ArrayList<>();
        names.add("全部");
        if (attributes != null) {
            for (MetadataAttribute attribute : attributes) {
                names.add(attribute.getDisplayName());
            }
        }
        // Shifted by one because "全部" takes chip 0: selected -1 marks "全部", and selected 2 marks
        // chip 3, the third attribute.
        addRow(names, selected + 1, new RowListener() {
            @Override
            public void onSelected(int index) {
                // Chip 0 maps to null and chip k to attributes.get(k - 1). With a null list only
                // the "全部" chip exists, so only index 0 can arrive and the list is not read.
                onAttributeSelected(row, index == 0 ? null : attributes.get(index - 1));
            }
        });
    }

    /**
     * Chips are added in label order, so a chip's index in the row equals its label's index in
     * names.
     */
    private void addRow(List<String> names, int selected, final RowListener listener) {
        HorizontalScrollView scroll = new HorizontalScrollView(getContext());
        scroll.setHorizontalScrollBarEnabled(false);
        final LinearLayout row = new LinearLayout(getContext());
        int padding = DisplayUtils.dp2px(8);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        for (int i = 0; i < names.size(); i++) {
            final int index = i;
            TextView chip = new TextView(getContext());
            chip.setText(names.get(i));
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            chip.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the chip that is already selected does nothing, so the listener
                    // fires only when the choice changes.
                    if (v.isSelected()) {
                        return;
                    }
                    // Marks first and then notifies, so the row already shows the new choice when
                    // the hook runs.
                    mark(row, index);
                    listener.onSelected(index);
                }
            });
            row.addView(chip);
        }
        // A selected value outside 0..size-1 matches no chip and leaves every chip unselected.
        mark(row, selected);
        scroll.addView(row);
        addView(scroll);
    }

    /**
     * The selected state set here is also what the click handler checks, so this method decides
     * which taps are ignored.
     */
    private void mark(LinearLayout row, int selected) {
        int selectedColor = getResources().getColor(R.color.jaltalor_lineTabSelected);
        for (int i = 0; i < row.getChildCount(); i++) {
            TextView chip = (TextView) row.getChildAt(i);
            chip.setSelected(i == selected);
            chip.setTextColor(i == selected ? selectedColor : 0xFF333333);
        }
    }

    private interface RowListener {
        void onSelected(int index);
    }
}
