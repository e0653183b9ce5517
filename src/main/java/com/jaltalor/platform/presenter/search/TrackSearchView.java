package com.jaltalor.platform.presenter.search;

import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

/**
 * Track search view. showTracks replaces the list for page 1, and appendTracks adds later pages.
 */
public interface TrackSearchView {
    void showLoading();

    void showTracks(List<Track> tracks);

    void showError(String error);

    void hideLoading();

    public void appendTracks(List<Track> tracksDataSort);

}
