/*
 * Asks the one-click-listen API for the tracks that follow in a channel, sending the previous
 * track id, how many seconds of it were played and this device's id. It passes the returned tracks
 * or the error message to the Callback. The channel set by setValue is read when load builds the
 * request, and each load adds its subscription to the shared SubscriptionEnable.
 */
package com.jaltalor.platform.presenter.playlist;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.channel.ChannelTracksResponse;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 一键听频道：按上一条声音及其已播秒数获取后续声音（one_click_listen/get_next_track）
 */
public class PlaylistTrackFetcher {
    private final SubscriptionEnable subscriptionEnable;
    private final Callback callback;
    private String channelId;

    public interface Callback {
        void onFailure(String message);

        void onSuccess(List<Track> tracks);
    }

    public PlaylistTrackFetcher(SubscriptionEnable subscriptionEnable, Callback callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    public void setValue(String channelId) {
        this.channelId = channelId;
    }

    public void load(String preTrackId, String playedSeconds) {
        Subscription subscription = ApiFactory.Services.getOneClickApi()
                .getKeyAlbum(channelId, DeviceIdHelper.getDeviceId(AppContext.getApplication()).getValue(), preTrackId, playedSeconds)
                .subscribeOnMainUI(new CommonObserver<ChannelTracksResponse>() {
                    @Override
                    public void onNext(ChannelTracksResponse response) {
                        callback.onSuccess(response.getTracks());
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }
}
