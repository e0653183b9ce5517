/*
 * Builds a Dialog whose content is a vertical stack of centred text rows. The rows are the title
 * and message, which cannot be tapped, then the destructive items, the other items and a cancel
 * row; any null text is skipped. Each tappable row dismisses the dialog before reporting to the
 * listener. Style only affects the window: ActionSheet pins it to the bottom at full width, while
 * Alert keeps the dialog's default placement. The dialog is created once here, and the public
 * methods forward to it.
 */
package com.jaltalor.platform.ui.widget.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list of choices: a title and message, destructive items (red), the other items and cancel, shown at the bottom
 * (ActionSheet) or in the middle (Alert). A tap closes it and tells the listener which item it was.
 */
public class ActionSheet {
    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;

    /**
     * listener is called with no null check whenever a row is tapped, so it has to be non-null.
     */
    public ActionSheet(String title, String message, String cancel, String[] destructive, String[] others, Context context,
                       Style style, final ActionSheetListener listener) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        addText(list, title, 0xFF999999, null);
        addText(list, message, 0xFF999999, null);
        // Positions run across both arrays: destructive {"删除"} with others {"a", "b"} gives
        // indexes 0, 1 and 2.
        int position = 0;
        for (String[] items : new String[][]{destructive, others}) {
            // A null array adds no rows and uses up no positions.
            if (items == null) continue;
            for (String item : items) {
                // A fresh final local per row lets each click report its own position.
                final int which = position++;
                // The array reference picks the colour: red for destructive items, blue for the
                // others.
                addText(list, item, items == destructive ? 0xFFFF3B30 : 0xFF057DFF, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dialog can be read here because clicks only happen after the constructor
                        // has assigned it below.
                        dialog.dismiss();
                        listener.onSelect(ActionSheet.this, which);
                    }
                });
            }
        }
        addText(list, cancel, 0xFF333333, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onSelect(ActionSheet.this, -1);
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(list);
        Window window = dialog.getWindow();
        // Alert style leaves the window's gravity and size at the dialog defaults.
        if (window != null && style == Style.ActionSheet) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Null text adds nothing, so a missing title, message or cancel leaves no empty row; the
     * padding of 36 is in pixels.
     */
    private static void addText(LinearLayout list, String text, int color, View.OnClickListener listener) {
        if (text == null) return;
        TextView view = new TextView(list.getContext());
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 36, 0, 36);
        view.setOnClickListener(listener);
        list.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public ActionSheet setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
