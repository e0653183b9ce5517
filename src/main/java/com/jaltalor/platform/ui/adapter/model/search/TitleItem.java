/*
 * Search list model for a section header with a title and a count. View type 1 maps to
 * SearchTitleItemView in SectionAdapter.
 */
package com.jaltalor.platform.ui.adapter.model.search;

import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class TitleItem implements ItemModel {

    public String title;
    public int count;

    public TitleItem(String title, int count) {
        this.title = title;
        this.count = count;
    }

    @Override
    public int getViewType() {
        return 1;
    }
}
