/*
 * Loads a channel's tracks through AlbumTracksPresenter, with the channel id set where an album id
 * would go, and forwards the tracks or the error message to a ChannelLoadCallback.
 */
package com.jaltalor.platform.component.myfm.presenter;

import com.jaltalor.platform.album.AlbumTracksPresenter;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * The tracks of a personal FM channel (one-click listen), through the album tracks presenter that asks for them.
 */
public class ChannelPresenter {
    private final SubscriptionEnable subscriptions;

    public ChannelPresenter(SubscriptionEnable subscriptions) {
        this.subscriptions = subscriptions;
    }

    public void loadTracks(String channelId, final ChannelLoadCallback callback) {
        // A new presenter is made for each call, tied to the shared subscriptions; its results go
        // straight to the callback passed in here.
        AlbumTracksPresenter presenter = new AlbumTracksPresenter(subscriptions, new AlbumTracksPresenter.AlbumTracksCallback() {
            @Override
            public void showTracks(List<Track> tracks) {
                callback.onTracksLoaded(tracks);
            }

            @Override
            public void showError(String error) {
                callback.onError(error);
            }
        });
        // The id is set before loading starts, so the request is made for this channel.
        presenter.setAlbumId(channelId);
        presenter.loadTracks(null, null);
    }

    public interface ChannelLoadCallback {
        void onError(String error);

        void onTracksLoaded(List<Track> tracks);
    }
}
