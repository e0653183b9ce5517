/*
 * Builds a list block of CardItem models, one per album detail, each converted through CardItem.of
 * in input order.
 */
package com.jaltalor.platform.dynamicpage.model.block;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.item.CardItem;
import com.jaltalor.platform.http.bean.common.AlbumDetail;

import java.util.ArrayList;
import java.util.List;

public class ModelListBlock extends Block {
    /**
     * Final and created at declaration, so it is never null. The constructor only appends to it.
     */
    public final List<CardItem> items = new ArrayList<>();

    /**
     * A null list throws NullPointerException in the for-each loop. An empty list leaves items
     * empty.
     */
    public ModelListBlock(List<AlbumDetail> list) {
        super();
        for (AlbumDetail item : list) {
            items.add(CardItem.of(item));
        }
    }

    @Override
    public int getType() {
        return 773;
    }
}
