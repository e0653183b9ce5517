package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A row of 1 album tiles of a channel card.
 */
public class Card1NData extends Block {
    public final AlbumCard card;

    /**
     * A null album gives an empty tile rather than an exception.
     */
    public Card1NData(CardAlbum a0) {
        card = new AlbumCard(a0);
    }

    @Override
    public int getType() {
        return 1027;
    }
}
