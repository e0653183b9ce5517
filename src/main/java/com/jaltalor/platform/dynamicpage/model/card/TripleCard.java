/*
 * A three-tile row of view type 1025, which Card3NData keeps: a0, a1 and a2 become first, second
 * and third, and a null album leaves that card with null fields and no click.
 */
package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.http.bean.channel.CardAlbum;

/**
 * A row of 3 album tiles of a channel card.
 */
public class TripleCard extends Block {
    public final AlbumCard first;
    public final AlbumCard second;
    public final AlbumCard third;

    public TripleCard(CardAlbum a0, CardAlbum a1, CardAlbum a2) {
        first = new AlbumCard(a0);
        second = new AlbumCard(a1);
        third = new AlbumCard(a2);
    }

    @Override
    public int getType() {
        return 1025;
    }
}
