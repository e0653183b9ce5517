/*
 * Shows a focusable, full-width PopupWindow under the Builder's anchor, holding a grey title over
 * a four-column grid of item names. All settings stay in the Builder, which the popup keeps and
 * reads when building and again on every tap and dismiss. A tap marks the item, reports it to the
 * click listener and then dismisses. The dismiss listener gets the item at selectedIndex, or null
 * when nothing valid is selected. The builder's activity must be set before build, since the
 * constructor uses it for the window and every view.
 */
package com.jaltalor.platform.ui.widget.popup;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.OnItemClickListener;
import com.jaltalor.platform.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel dropped below an anchor view: a title over a grid of named items, the selected one marked. A tap on an
 * item reports it and closes the panel.
 */
public class PickerPopup extends PopupWindow {
    private static final int COLUMNS = 4;
    private final Builder builder;
    private final List<TextView> itemViews = new ArrayList<>();
    /**
     * -1 means nothing is selected until setSelectedIndex is called or an item is tapped.
     */
    private int selectedIndex = -1;

    protected PickerPopup(Builder builder) {
        super(builder.activity);
        this.builder = builder;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Being focusable lets the popup take key events, so the back key closes it.
        setFocusable(true);
        setContentView(createContent());
    }

    private View createContent() {
        Activity activity = builder.activity;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = DisplayUtils.dp2px(12);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(activity);
        title.setText(builder.title);
        title.setTextColor(0xFF999999);
        title.setTextSize(13);
        root.addView(title);

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(COLUMNS);
        for (int i = 0; i < builder.items.size(); i++) {
            final Item item = builder.items.get(i);
            final int position = i;
            TextView view = new TextView(activity);
            view.setText(item.getName());
            view.setGravity(Gravity.CENTER);
            // A single line keeps every cell one row tall, whatever the name's length.
            view.setSingleLine(true);
            view.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
            // Item i goes to row i / 4 and column i % 4 with weight 1, so item 5 sits in row 1,
            // column 1.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(i / COLUMNS), GridLayout.spec(i % COLUMNS, 1f));
            // Width 0 plus the column weight splits each row into four equal cells, regardless of
            // name length.
            params.width = 0;
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking happens before the listener and dismiss, so the dismiss listener
                    // sees this item as selected.
                    setSelectedIndex(position);
                    if (builder.listener != null) {
                        builder.listener.onItemClick(item, position);
                    }
                    dismiss();
                }
            });
            // itemViews keeps the same order as builder.items, so an index means the same item in
            // both.
            itemViews.add(view);
            grid.addView(view);
        }
        root.addView(grid);
        return root;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // An index outside the list, such as -1, matches no view and leaves every item dark grey.
        int selectedColor = builder.activity.getResources().getColor(R.color.jaltalor_lineTabSelected);
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setTextColor(i == index ? selectedColor : 0xFF333333);
        }
    }

    /**
     * This overload wraps the project's listener in the platform one; PopupWindow keeps a single
     * dismiss listener, so a later call replaces an earlier one.
     */
    public void setOnDismissListener(final com.jaltalor.platform.ui.widget.listener.OnDismissListener listener) {
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The range check means an index set outside the list reports null instead of an
                // item.
                listener.onDismiss(selectedIndex >= 0 && selectedIndex < builder.items.size() ? builder.items.get(selectedIndex) : null);
            }
        });
    }

    public void show() {
        // showAsDropDown uses the anchor taken from the builder, so setAnchor must have been
        // called.
        showAsDropDown(builder.anchor);
    }

    /** One entry of the panel. */
    public interface Item {
        String getName();
    }

    public static class Builder {
        private Activity activity;
        private String title;
        /**
         * Items default to an empty list, so without setItems the grid is empty.
         */
        private List<? extends Item> items = new ArrayList<>();
        private OnItemClickListener listener;
        private View anchor;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(List<? extends Item> items) {
            this.items = items;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        /**
         * Each build makes a new popup that shares this builder, so later builder changes alter
         * which item the dismiss listener looks up.
         */
        public PickerPopup build() {
            return new PickerPopup(this);
        }
    }
}
