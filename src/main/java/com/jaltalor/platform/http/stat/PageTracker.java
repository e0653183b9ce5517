package com.jaltalor.platform.http.stat;

import android.os.SystemClock;

import com.jaltalor.platform.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Times how long each page (by id) is shown: start() when it shows, stop() when it goes; the time is logged.
 */
public class PageTracker {
    /**
     * One tracker per page id, kept for the life of the process; get and forPage return the same
     * one.
     */
    private static final Map<String, PageTracker> TRACKERS = new HashMap<>();

    private final String pageId;
    private long startTime;

    private PageTracker(String pageId) {
        this.pageId = pageId;
    }

    public static synchronized PageTracker forPage(String pageId) {
        PageTracker tracker = TRACKERS.get(pageId);
        if (tracker == null) {
            tracker = new PageTracker(pageId);
            TRACKERS.put(pageId, tracker);
        }
        return tracker;
    }

    public static PageTracker get(String pageId) {
        return forPage(pageId);
    }

    public void start() {
        // elapsedRealtime is monotonic and counts sleep, so changes to the wall clock do not skew
        // the time. A second start restarts the timing.
        startTime = SystemClock.elapsedRealtime();
    }

    public void stop() {
        // 0 means "not started", so a stop without a start, or a second stop, logs nothing.
        if (startTime == 0) return;
        Logger.debug("PageTracker", pageId, SystemClock.elapsedRealtime() - startTime);
        startTime = 0;
    }
}
