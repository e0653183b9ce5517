package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

/**
 * Track search view. Each answer first reports onEmpty (the request is done), then onLoaded
 * replaces the list for page 1 or onLoadMore adds later pages, and onNoMore marks the last page.
 */
public interface SearchTrackNavigator {
    /**
     * Not a no-results signal: it comes with every answer, with or without results.
     */
    void onEmpty();

    void onLoaded(List<Track> tracks);

    void onError(String error);

    void onNoMore();

    public void onLoadMore(List<Track> tracksDataSort);

}
