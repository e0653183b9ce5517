/*
 * Holds two CardItem models side by side. The three constructor overloads accept pairs of paid
 * albums, album summaries or album tracks, and each converts both elements through CardItem.of.
 */
package com.jaltalor.platform.dynamicpage.model.card;

import com.jaltalor.platform.dynamicpage.model.Block;
import com.jaltalor.platform.dynamicpage.model.item.CardItem;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.ui.base.adapter.ItemModel;

public class PairBlock extends Block implements ItemModel {

    public CardItem first;
    public CardItem second;

    /**
     * Argument order decides position: the first argument becomes first and the second becomes
     * second. Every overload follows the same pattern, differing only in which CardItem.of
     * overload it uses.
     */
    public PairBlock(AlbumDetailResponse.PayAlbum album, AlbumDetailResponse.PayAlbum second) {
        super();
        this.first = CardItem.of(album);
        this.second = CardItem.of(second);
    }

    public PairBlock(AlbumDetailResponse.AlbumSummary summary, AlbumDetailResponse.AlbumSummary second) {
        super();
        this.first = CardItem.of(summary);
        this.second = CardItem.of(second);
    }

    public PairBlock(AlbumDetailResponse.AlbumTrack track, AlbumDetailResponse.AlbumTrack second) {
        super();
        this.first = CardItem.of(track);
        this.second = CardItem.of(second);
    }

    @Override
    public int getType() {
        return 1793;
    }
}
