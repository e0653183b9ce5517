package com.jaltalor.platform.dynamicpage.model;

import com.jaltalor.platform.dynamicpage.model.card.AlbumCard;
import com.jaltalor.platform.http.bean.channel.CardAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's banner: the albums' covers, page by page, and what each page opens.
 */
public class BannerData {
    public final List<String> imageUrls = new ArrayList<>();
    public final List<CardLink> items = new ArrayList<>();

    /**
     * banner must not be null; imageUrls and items share indices, so page i shows imageUrls[i] and
     * opens items[i].
     */
    public BannerData(List<CardAlbum> banner) {
        for (CardAlbum album : banner) {
            imageUrls.add(album.getAlbumCover());
            items.add(new AlbumCard(album));
        }
    }
}
