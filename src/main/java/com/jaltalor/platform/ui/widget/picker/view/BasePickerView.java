/*
 * Builds a bottom-anchored, full-width Dialog in the constructor, holding a button bar (取消, 确定)
 * above a centred row of NumberPicker columns. Subclasses add columns with addColumn, fill them
 * with setItems, and get onConfirm when 确定 is tapped; 取消 only dismisses. The dialog is private, so
 * show, dismiss and isShowing are the only ways to control it.
 */
package com.jaltalor.platform.ui.widget.picker.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * A bottom sheet of wheel columns with cancel and confirm; subclasses fill the columns and answer confirm.
 */
public abstract class BasePickerView {
    protected final Context context;
    protected final LinearLayout columns;
    private final Dialog dialog;

    protected BasePickerView(Context context) {
        this.context = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before dismiss, so subclasses read the column values while the
                // dialog is still open.
                onConfirm(v);
                dismiss();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(0xFF057DFF);
        button.setTextSize(16);
        button.setPadding(40, 30, 40, 30);
        // Gravity is chosen by label text: 确定 is aligned to the end and everything else to the
        // start, so the two buttons sit at the bar's outer edges.
        button.setGravity("确定".equals(text) ? Gravity.END : Gravity.START);
        button.setOnClickListener(listener);
        return button;
    }

    protected NumberPicker addColumn(String label) {
        NumberPicker column = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking focus and opening
        // the keyboard, so values change only by scrolling.
        column.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        columns.addView(column);
        // A label adds a TextView after its column; a null or empty label adds nothing.
        if (label != null && !label.isEmpty()) {
            TextView labelView = new TextView(context);
            labelView.setText(label);
            columns.addView(labelView);
        }
        return column;
    }

    /** Shows values as the column's items, keeping the current pick where it still fits. */
    protected static void setItems(NumberPicker column, String[] values) {
        // Clamps the old pick to the new last index: value 5 with three new values becomes 2, and
        // an empty list gives 0.
        int current = Math.min(column.getValue(), Math.max(values.length - 1, 0));
        // Clearing the displayed values first stops NumberPicker from rejecting a new range that
        // is longer than the old array.
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(Math.max(values.length - 1, 0));
        // An empty list shows one blank entry, because the range 0..0 still holds one value.
        column.setDisplayedValues(values.length == 0 ? new String[]{""} : values);
        column.setValue(current);
    }

    protected abstract void onConfirm(View confirmButton);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
