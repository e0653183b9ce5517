package com.jaltalor.platform.sdk;

/**
 * The page a paged result came on; loadNextPage() delivers the next one to the same callback.
 */
public interface XmlyPage {

    int getCurrentPage();

    int getTotalCount();

    /**
     * getTotalPage counts pages, while getTotalCount counts items across all pages.
     */
    int getTotalPage();

    void loadNextPage();
}
