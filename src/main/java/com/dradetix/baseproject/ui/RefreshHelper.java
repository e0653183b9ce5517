package com.dradetix.baseproject.ui;

/**
 * Every check returns true whatever list is passed, null included.
 */
public final class RefreshHelper {
    public static boolean canRefresh(ListView2 listView) {
        return true;
    }

    public static boolean canLoadMore(ListView2 listView) {
        return true;
    }

    public static boolean canAutoRefresh(ListView2 listView) {
        return true;
    }
}
