package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A row of a "w_3_n" card.
 */
public class Card3NData extends TripleCard {
    /**
     * The row is a TripleCard, so it shares that class's type 1025.
     */
    public Card3NData(CardAlbum a0, CardAlbum a1, CardAlbum a2) {
        super(a0, a1, a2);
    }
}
