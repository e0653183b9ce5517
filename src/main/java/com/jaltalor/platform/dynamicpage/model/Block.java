package com.jaltalor.platform.dynamicpage.model;

/**
 * One row of a dynamic page. Its type picks the view (see adapter/PageBuilder); its sort index orders it among the
 * page's rows.
 */
public abstract class Block {
    private int sortIndex;

    public abstract int getType();

    /**
     * Defaults to the block's type; override to split one type over several views.
     */
    public int getViewType() {
        return getType();
    }

    /**
     * 0 until setSortIndex is called.
     */
    public int getSourceSort() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }
}
