package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A row of a "w_2_n" card.
 */
public class Card2NData extends DoubleCard {
    /**
     * The row is a DoubleCard, so it shares that class's type 1026.
     */
    public Card2NData(CardAlbum a0, CardAlbum a1) {
        super(a0, a1);
    }
}
