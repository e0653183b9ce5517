/*
 * Wraps a single album entity as a one-card block, converting it once in the constructor through
 * CardItem.of.
 */
package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.item.CardItem;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class CardBlock extends Block implements ItemModel {

    /**
     * Public and non-final, so other code can replace it after construction.
     */
    public CardItem item;

    public CardBlock(AlbumDetailResponse.AlbumEntity album) {
        super();
        item = CardItem.of(album);
    }

    @Override
    public int getType() {
        return 1794;
    }
}
