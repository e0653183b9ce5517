/*
 * Drives one or two NumberPicker columns of a BasePickerView. setPicker with one list fills the
 * first column. With sub-lists it adds the second column once and links it to the first, so
 * turning the first column refills the second from subOptions at the new index. On confirm the
 * listener gets both indexes, with 0 for the second when it is absent and always 0 for the third.
 */
package com.jaltalor.platform.ui.widget.picker.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Picks one option, or an option and one of its sub-options (the second column follows the first). Items show
 * their toString().
 */
public class OptionsPickerView extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker first;
    private NumberPicker second;
    private List<? extends List<?>> subOptions;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        first = addColumn(null);
    }

    public void setPicker(List<?> options) {
        setItems(first, labels(options));
    }

    public void setPicker(List<?> options, List<? extends List<?>> subOptions) {
        setPicker(options);
        this.subOptions = subOptions;
        if (second == null) {
            second = addColumn(null);
            first.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // This reads the field rather than the argument, so a later setPicker with new
                    // sub-lists is picked up by the same listener.
                    setItems(second, labels(OptionsPickerView.this.subOptions.get(newVal)));
                }
            });
        }
        // Empty subOptions passes the empty list itself to labels, so the second column shows one
        // blank entry.
        setItems(second, labels(subOptions.isEmpty() ? subOptions : subOptions.get(first.getValue())));
    }

    public void setSelectOptions(int option) {
        // Clamps to the last option: asking for 7 with 5 options selects 4.
        first.setValue(Math.min(option, first.getMaxValue()));
        // The second column is refilled here because setValue called from code does not fire the
        // value-change listener.
        if (second != null) setItems(second, labels(subOptions.get(first.getValue())));
    }

    public int getSelectedOption() {
        return first.getValue();
    }

    private static String[] labels(List<?> items) {
        String[] labels = new String[items.size()];
        // String.valueOf turns a null item into the text "null".
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        return labels;
    }

    @Override
    protected void onConfirm(View confirmButton) {
        listener.onOptionsSelect(first.getValue(), second == null ? 0 : second.getValue(), 0, confirmButton);
    }
}
