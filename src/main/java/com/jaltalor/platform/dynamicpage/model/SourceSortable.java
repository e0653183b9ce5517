package com.jaltalor.platform.dynamicpage.model;

/**
 * A header row of a dynamic page, keyed by its sort value in the page's list of headers.
 */
public interface SourceSortable {
    /**
     * Settable, unlike Block's sort index, which has no setter of this name.
     */
    int getSourceSort();

    void setSourceSort(int sort);
}
