/*
 * Callbacks for paged paid-album tracks: onStart before a request, onEnd once it answers or fails,
 * then the results.
 */
package com.jaltalor.platform.presenter.album.pay;

import com.jaltalor.platform.http.bean.track2.Track;

import java.util.List;

/**
 * 付费专辑声音分页的回调：首页为 onResult，后续页为 onLoadMore
 */
public interface PayListener {

    void onStart();

    void onEnd();

    void onResult(List<Track> response);

    void onLoadMore(List<Track> response);

    void onFailure(String message);
}
