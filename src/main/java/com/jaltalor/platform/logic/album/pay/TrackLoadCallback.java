package com.jaltalor.platform.logic.album.pay;

import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

/**
 * What a paid album's track pages tell their list: page 1 (a refresh) or a further page.
 */
public interface TrackLoadCallback {
    void onRefreshStart();

    void onRefreshFailure(String errorMsg);

    void onRefreshSuccess(List<Track> tracks);

    /**
     * Also called when there is no further page, not only when a request fails.
     */
    void onLoadMoreFailure();

    void onLoadMoreSuccess(List<Track> tracks);
}
