/*
 * Wraps one of five server types as a clickable tile. Each of factory copies a title, play count
 * and cover into the shared private constructor, and CardLink's constructor then calls bind, which
 * picks the action from the data's runtime class. Data of any other class leaves the event with
 * only its extra set.
 */
package com.jaltalor.platform.dynamicpage.model.item;

import com.jaltalor.platform.dynamicpage.ViewHelper;
import com.jaltalor.platform.dynamicpage.model.ActionEvent;
import com.jaltalor.platform.dynamicpage.model.CardLink;
import com.jaltalor.platform.http.bean.album.AlbumDetailResponse;
import com.jaltalor.platform.http.bean.common.AlbumDetail;

/**
 * A tile of a recommendation row: title, play count and cover of an album, a paid album, a subject or a track. A tap
 * opens the album (257), the subject (3588) or plays the track (1).
 */
public class CardItem extends CardLink<Object> {
    public String title;
    public String playCount;
    public String coverUrl;

    private CardItem(Object data, String title, long playCount, String coverUrl) {
        super(data);
        this.title = title;
        // Counts of zero or less become null rather than "0": 1500 gives "1500", 0 gives null,
        // which the AlbumEntity and PayAlbum factories always get because they pass 0.
        this.playCount = playCount > 0 ? String.valueOf(playCount) : null;
        this.coverUrl = coverUrl;
    }

    public static CardItem of(AlbumDetail album) {
        return new CardItem(album, album.getAlbumTitle(), album.getPlayCount(), album.getMiddleCoverUrl());
    }

    /**
     * A subject entity: playCount stays null and a tap opens the subject (3588) under the entity's
     * id.
     */
    public static CardItem of(AlbumDetailResponse.AlbumEntity entity) {
        return new CardItem(entity, entity.getName(), 0, entity.getImgUrl());
    }

    public static CardItem of(AlbumDetailResponse.PayAlbum album) {
        return new CardItem(album, album.getTitle(), 0, album.getImgUrl());
    }

    /**
     * The click target is the summary's origin id.
     */
    public static CardItem of(AlbumDetailResponse.AlbumSummary album) {
        return new CardItem(album, album.getName(), album.getPlaysCount(), album.getImgUrl());
    }

    public static CardItem of(AlbumDetailResponse.AlbumTrack track) {
        return new CardItem(track, track.getName(), track.getPlaysCount(), track.getImgUrl());
    }

    /** the label drawn over the cover (a drawable id for LabelMergeTransformation); 0: none */
    public int getCoverType() {
        // Always 0, so no label is drawn over the cover.
        return 0;
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * Runs inside CardLink's constructor, before this class's constructor body, so it must read
     * from the data argument; title, playCount and coverUrl are still null at this point.
     */
    @Override
    protected void bind(ActionEvent event, Object data) {
        // The first matching class wins.
        if (data instanceof AlbumDetail) {
            AlbumDetail album = (AlbumDetail) data;
            ViewHelper.fillAction(event, album.getAlbumTitle(), 257, String.valueOf(album.getId()), null, null, 0);
        } else if (data instanceof AlbumDetailResponse.AlbumEntity) {
            AlbumDetailResponse.AlbumEntity entity = (AlbumDetailResponse.AlbumEntity) data;
            ViewHelper.fillAction(event, entity.getName(), 3588, entity.getId(), null, null, 0);
        } else if (data instanceof AlbumDetailResponse.PayAlbum) {
            AlbumDetailResponse.PayAlbum album = (AlbumDetailResponse.PayAlbum) data;
            ViewHelper.fillAction(event, album.getTitle(), 257, album.getAlbumId(), null, null, 0);
        } else if (data instanceof AlbumDetailResponse.AlbumSummary) {
            AlbumDetailResponse.AlbumSummary album = (AlbumDetailResponse.AlbumSummary) data;
            ViewHelper.fillAction(event, album.getName(), 257, album.getOriginId(), null, null, 0);
        } else if (data instanceof AlbumDetailResponse.AlbumTrack) {
            AlbumDetailResponse.AlbumTrack track = (AlbumDetailResponse.AlbumTrack) data;
            // A track is played directly (type 1) under its origin id instead of opening a page.
            ViewHelper.fillAction(event, track.getName(), 1, track.getOriginId(), null, null, 0);
        }
    }
}
