/*
 * A three-tile row of view type 1028: a0, a1 and a2 become card1, card2 and card3 in order, and a
 * null album leaves that card with null fields and no click action.
 */
package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A row of 3 album tiles of a channel card.
 */
public class Card21Data extends Block {
    public final AlbumCard card1;
    public final AlbumCard card2;
    public final AlbumCard card3;

    public Card21Data(CardAlbum a0, CardAlbum a1, CardAlbum a2) {
        card1 = new AlbumCard(a0);
        card2 = new AlbumCard(a1);
        card3 = new AlbumCard(a2);
    }

    @Override
    public int getType() {
        return 1028;
    }
}
