/*
 * Shows up to three NumberPicker wheels for year, month and day, filled from an initial date and
 * bounded by a start and an end calendar. The year and month wheels share one change listener,
 * which recomputes the day wheel's range for the chosen month. Confirming builds a calendar from
 * the three values, clamps it into the start-to-end range and passes it to the listener along with
 * the button.
 */
package com.jaltalor.platform.ui.widget.picker.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.jaltalor.platform.ui.widget.picker.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Picks a date between a start and an end: year, month and day columns (those the type shows), each labelled;
 * month and day wrap around where cyclic. Days follow the month picked.
 */
public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, boolean[] cyclic, String[] labels,
                          Calendar date, Calendar start, Calendar end) {
        super(context);
        this.listener = listener;
        this.start = start;
        this.end = end;
        // Index 0, 1 and 2 of type, labels and cyclic belong to year, month and day, so each array
        // needs at least three entries; a hidden column still gets a wheel, only with an empty
        // label.
        year = addColumn(type[0] ? labels[0] : "");
        month = addColumn(type[1] ? labels[1] : "");
        day = addColumn(type[2] ? labels[2] : "");
        NumberPicker[] fields = {year, month, day};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setVisibility(type[i] ? View.VISIBLE : View.GONE);
        }
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        year.setValue(date.get(Calendar.YEAR));
        month.setMinValue(1);
        month.setMaxValue(12);
        // The wheel shows months as 1 to 12 while Calendar counts them from 0, hence the +1 here
        // and the -1 wherever the value is read back.
        month.setValue(date.get(Calendar.MONTH) + 1);
        updateDays();
        // The day range must exist before the day is set, and the min keeps the day inside it: if
        // the year wheel clamped the date's year to a non-leap one, a 29th of February becomes the
        // 28th.
        day.setValue(Math.min(date.get(Calendar.DAY_OF_MONTH), day.getMaxValue()));
        for (int i = 0; i < fields.length; i++) {
            fields[i].setWrapSelectorWheel(cyclic[i]);
        }
        NumberPicker.OnValueChangeListener dayUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        year.setOnValueChangedListener(dayUpdater);
        month.setOnValueChangedListener(dayUpdater);
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Cleared fields and day 1 keep the lenient Calendar from rolling into the next month, so
        // getActualMaximum answers for the picked month and year; NumberPicker then pulls a day
        // above the new maximum down to it, e.g. 31 becomes 30 when April is picked.
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMinValue(1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void onConfirm(View confirmButton) {
        Calendar picked = Calendar.getInstance();
        picked.clear();
        // clear() leaves the time at midnight, so choosing the start's own day gives a moment
        // before a start with a later time of day, and the check below returns the start itself.
        picked.set(year.getValue(), month.getValue() - 1, day.getValue());
        // the wheels don't know the start's and end's month and day: a date outside the range is moved to its edge
        if (picked.before(start)) picked.setTimeInMillis(start.getTimeInMillis());
        if (picked.after(end)) picked.setTimeInMillis(end.getTimeInMillis());
        listener.onTimeSelect(picked.getTime(), confirmButton);
    }
}
