/*
 * Collects settings for a TimePickerView and passes them all to its constructor in build. When no
 * range is given, build fills in a default date range. Setters return the builder for chaining and
 * keep the arrays and Calendars they are given rather than copies.
 */
package com.jaltalor.platform.ui.widget.picker.builder;

import android.content.Context;

import com.jaltalor.platform.ui.widget.picker.listener.OnTimeSelectListener;
import com.jaltalor.platform.ui.widget.picker.view.TimePickerView;

import java.util.Calendar;

/**
 * Sets up a TimePickerView. type, cyclic and labels list year, month, day, hour, minute, second; the picker shows
 * dates, so only the first three count.
 */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    /**
     * By default only year, month and day are shown.
     */
    private boolean[] type = {true, true, true, false, false, false};
    /**
     * All false, so by default no column wraps around.
     */
    private boolean[] cyclic = new boolean[6];
    private String[] labels = {"", "", "", "", "", ""};
    /**
     * The initial date is the moment the builder was created, not the moment build runs.
     */
    private Calendar date = Calendar.getInstance();
    private Calendar start;
    private Calendar end;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder setCyclic(boolean[] cyclic) {
        this.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String minutes, String seconds) {
        this.labels = new String[]{year, month, day, hours, minutes, seconds};
        return this;
    }

    /** Whether it shows as a centred dialog; it shows as a bottom sheet either way. */
    public TimePickerBuilder setDialog(boolean dialog) {
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    /**
     * Either bound may be null; build fills in each missing bound separately.
     */
    public TimePickerBuilder setRangeDate(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public TimePickerView build() {
        Calendar from = start;
        if (from == null) {
            from = Calendar.getInstance();
            // Calendar months are zero-based, so the default lower bound is 1 January 1900,
            // keeping the current time of day.
            from.set(1900, 0, 1);
        }
        Calendar to = end;
        if (to == null) {
            to = Calendar.getInstance();
            // Month 11 is December, so the default upper bound is 31 December 2100.
            to.set(2100, 11, 31);
        }
        // The defaults are made fresh on each call, so the stored start and end stay null.
        return new TimePickerView(context, listener, type, cyclic, labels, date, from, to);
    }
}
