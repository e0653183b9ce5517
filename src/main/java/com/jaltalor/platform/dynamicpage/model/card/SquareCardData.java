/*
 * A two-tile row of view type 1034: a0 and a1 become card1 and card2, and a null album leaves that
 * card with null fields.
 */
package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A row of 2 album tiles of a channel card.
 */
public class SquareCardData extends Block {
    public final AlbumCard card1;
    public final AlbumCard card2;

    public SquareCardData(CardAlbum a0, CardAlbum a1) {
        card1 = new AlbumCard(a0);
        card2 = new AlbumCard(a1);
    }

    @Override
    public int getType() {
        return 1034;
    }
}
