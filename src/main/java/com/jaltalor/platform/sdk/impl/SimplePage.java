/*
 * Page descriptor that holds the counts given at construction and an optional action run by
 * loadNextPage. No setters are shown, so the counts stay as they were built.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.sdk.XmlyPage;

/**
 * 实现简单的分页数据对象。
 */
public final class SimplePage implements XmlyPage {

    private int currentPage;
    private int totalCount;
    private int totalPage;

    private Runnable nextPageAction;

    /**
     * Argument order differs from field order: total count, total pages, then current page.
     */
    public SimplePage(int totalCount, int totalPage, int currentPage, Runnable nextPageAction) {
        this.totalCount = totalCount;
        this.totalPage = totalPage;
        this.currentPage = currentPage;
        this.nextPageAction = nextPageAction;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public void loadNextPage() {
        // With a null action, loadNextPage does nothing.
        if (nextPageAction != null) {
            nextPageAction.run();
        }
    }
}
