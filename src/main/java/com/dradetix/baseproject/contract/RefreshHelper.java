package com.dradetix.baseproject.contract;

/**
 * Refresh and load more are on for every list; a load page is shown only for a list that can
 * refresh, since closing it starts the first load through a refresh.
 */
public final class RefreshHelper {
    public static boolean isRefreshEnabled(ListPageView listView) {
        return true;
    }

    public static boolean isLoadMoreEnabled(ListPageView listView) {
        return true;
    }

    public static boolean isShowLoadPage(ListPageView listView) {
        return listView.isRefreshEnabled();
    }
}
