/*
 * Finds the page of an album's track list that holds one track and hands that page to a
 * TrackListCallback as a TrackListResponse. setAlbumId and setTrackId must come first; loadTracks
 * then asks for page 1, and each answer either asks for the next page or reports the current one.
 * Any failed page ends the search with onTrackListFailure.
 */
package com.jaltalor.platform.module.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.content.track.TrackListResponse;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads the page of an album (albums/browse, in track order) that holds a given track: pages are read from
 * the first on until one holds it; when none does, the last page stands.
 */
public class TrackListPresenter {

    public interface TrackListCallback {
        void onTrackListLoaded(TrackListResponse data);

        void onTrackListFailure();
    }

    private final SubscriptionEnable subscriptions;
    private final TrackListCallback callback;
    private String albumId;
    /**
     * 0 until setTrackId is called.
     */
    private long trackId;

    public TrackListPresenter(SubscriptionEnable subscriptions, TrackListCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setTrackId(String trackId) {
        // Long.parseLong throws NumberFormatException for null or non-numeric text, before any
        // request is made.
        this.trackId = Long.parseLong(trackId);
    }

    public void loadTracks() {
        loadPage(1);
    }

    private void loadPage(final int page) {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi().albumsBrowse(albumId, "asc", page, null)
                .subscribeOnMainUI(new CommonObserver<AlbumSummary>() {
                    @Override
                    public void onNext(AlbumSummary summary) {
                        // Example: with 3 pages and the track on page 2, page 1 lacks it and leads
                        // to page 2, which holds it and is reported; if it is on no page, page 3
                        // is reported.
                        if (!holdsTrack(summary.getTracks()) && summary.getCurrentPage() < summary.getTotalPage()) {
                            loadPage(summary.getCurrentPage() + 1);
                            return;
                        }
                        callback.onTrackListLoaded(new TrackListResponse(summary.getTotalCount(), summary.getTotalPage(),
                                summary.getCurrentPage(), summary.getTracks()));
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onTrackListFailure();
                    }
                }));
    }

    private boolean holdsTrack(List<Track> tracks) {
        // A null list counts as not holding the track; matching is on getDataId.
        if (tracks == null) return false;
        for (Track track : tracks) {
            if (track.getDataId() == trackId) return true;
        }
        return false;
    }
}
