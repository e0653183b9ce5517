/*
 * Holds the category tags that CategoryTagView shows, together with the RecyclerView that the view
 * scrolls after it expands.
 */
package com.jaltalor.platform.dynamicpage.model.block;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.http.bean.track.CategoryContainer;

import java.util.List;

public class TagGroupBlock extends Block {
    /**
     * Kept by reference. CategoryTagView reads it whole or as a sublist of its first 12 entries.
     */
    public final List<CategoryContainer.Category> tags;
    /**
     * May be null. CategoryTagView starts its scroll animation only when this is non-null.
     */
    public RecyclerView recyclerView;

    public TagGroupBlock(List<CategoryContainer.Category> tags, RecyclerView recyclerView) {
        super();
        this.tags = tags;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getType() {
        return 2305;
    }
}
