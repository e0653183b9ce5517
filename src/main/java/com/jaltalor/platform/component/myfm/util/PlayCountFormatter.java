package com.jaltalor.platform.component.myfm.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time a headline was published, as its row shows it: "HH:mm" for today, "MM-dd" before.
 */
public class PlayCountFormatter {
    public static String format(long time) {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Compares calendar days in the default time zone, not 24 hours: 23:59 yesterday shows as
        // MM-dd.
        boolean today = day.format(new Date(time)).equals(day.format(new Date()));
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(new Date(time));
    }
}
