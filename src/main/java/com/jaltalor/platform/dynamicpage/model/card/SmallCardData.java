package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A small album row ("l_small_1"): cover, title and intro.
 */
public class SmallCardData extends AlbumCard {
    /**
     * Every field comes from AlbumCard, and a null album gives an empty row.
     */
    public SmallCardData(CardAlbum album) {
        super(album);
    }

    @Override
    public int getType() {
        return 1030;
    }
}
