package com.jaltalor.platform.flavor.provider.push;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;

import java.util.Set;

/**
 * Pushes a paid album's tracks: those the user has (the given ids) go as paid for.
 */
public class PaidAlbumPusher extends AlbumPusher {
    private final Set<Long> purchasedTrackIds;

    public PaidAlbumPusher(Set<Long> purchasedTrackIds) {
        this.purchasedTrackIds = purchasedTrackIds;
    }

    @Override
    protected boolean shouldPay(Track track, AlbumDetail album) {
        // Free tracks never pay, null ids make every non-free track pay, and a purchased id goes
        // as paid for.
        return !track.isFree() && (purchasedTrackIds == null || !purchasedTrackIds.contains(track.getDataId()));
    }
}
