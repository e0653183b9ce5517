package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

/**
 * A track search view under the flavor pages' names: onDone when an answer arrives, onLoaded for
 * page 1, onMoreLoaded for later pages, onMoreDone on the last page.
 */
public interface SearchTrackCallback extends SearchTrackNavigator {
    void onMoreLoaded(List<Track> tracks);

    void onFail(String msg);

    void onDone();

    void onMoreDone();

    /**
     * onEmpty is the done signal, so it becomes onDone. onLoaded is not mapped and keeps its own
     * name.
     */
    @Override
    default void onEmpty() {
        onDone();
    }

    @Override
    default void onLoadMore(List<Track> tracks) {
        onMoreLoaded(tracks);
    }

    @Override
    default void onError(String error) {
        onFail(error);
    }

    @Override
    default void onNoMore() {
        onMoreDone();
    }
}
