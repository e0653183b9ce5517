/*
 * A two-tile row of view type 1026, which Card2NData keeps: a0 and a1 become first and second, and
 * a null album leaves that card empty.
 */
package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A row of 2 album tiles of a channel card.
 */
public class DoubleCard extends Block {
    public final AlbumCard first;
    public final AlbumCard second;

    public DoubleCard(CardAlbum a0, CardAlbum a1) {
        first = new AlbumCard(a0);
        second = new AlbumCard(a1);
    }

    @Override
    public int getType() {
        return 1026;
    }
}
