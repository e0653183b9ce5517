package com.jaltalor.platform.dynamicpage.helper.card;

import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.util.PayUtils;

/**
 * How a recommended album's cover is labelled: free albums get none, paid ones the paid or the VIP label.
 */
public class CardItem {
    private final boolean paid;
    private final boolean vip;
    private final boolean labelled;

    private CardItem(boolean paid, boolean vip, boolean labelled) {
        this.paid = paid;
        this.vip = vip;
        this.labelled = labelled;
    }

    public static CardItem create(boolean paid, boolean vip, boolean labelled) {
        return new CardItem(paid, vip, labelled);
    }

    public static CardItem fromAlbum(AlbumDetailResponse.AlbumSummary album) {
        // Albums from the server are always labelled.
        return new CardItem(album.isPaid(), album.isMemberExclusive(), true);
    }

    /** The label drawn over the cover (a drawable id for LabelMergeTransformation); 0: none. */
    public static int resolveStyle(CardItem item) {
        // An unlabelled item gives 0 whatever its paid and VIP flags.
        return item.labelled ? PayUtils.getPayType(item.paid, item.vip, false) : 0;
    }
}
