package com.jaltalor.platform.dynamicpage.model.page;

/**
 * The page a list of blocks is built for: its style is the base of the blocks' sort indexes.
 */
public interface CardPageCallback {
    /**
     * This is the base value the blocks' sort indexes are built on.
     */
    int getPageStyle();
}
