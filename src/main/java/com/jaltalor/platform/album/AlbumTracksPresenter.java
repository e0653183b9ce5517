/*
 * Fetches the track list of one album from the one-click API and hands it to an
 * AlbumTracksCallback on the main thread. A caller sets the album id with setAlbumId and then
 * calls loadTracks. The request's subscription is registered with the SubscriptionEnable passed
 * in, which holds it from then on. A response with no tracks is reported through showError rather
 * than showTracks.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.channel.ChannelTracksResponse;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DeviceIdHelper;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * 此类负责访问后台接口,并回调结果给调用者.
 *
 */
public class AlbumTracksPresenter {

    private final SubscriptionEnable subscriptions;
    /**
     * Sent as-is in each request, and null until setAlbumId is called.
     */
    private String albumId;
    private AlbumTracksCallback callback;

    public AlbumTracksPresenter(SubscriptionEnable subscriptions, AlbumTracksCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    /**
     * isAsc and conTrackId are passed to getKeyAlbum unchanged, together with the device id, which
     * is read from the application context on every call.
     */
    public void loadTracks(String isAsc, String conTrackId) {
        Subscription fmChannelList = ApiFactory.Services.getOneClickApi()
                .getKeyAlbum(albumId, DeviceIdHelper.getDeviceId(AppContext.getApplication()).getValue(), isAsc, conTrackId)
                .subscribeOnMainUI(new CommonObserver() {
            public void onResult(ChannelTracksResponse response) {
                if(DisplayUtils.isEmpty(response.getTracks())) {
                    callback.showError("tracks is empty!");
                } else {
                    callback.showTracks(response.getTracks());
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.showError(errorMessage);
            }

            @Override
            public void onNext(Object o) {
                onResult((ChannelTracksResponse) o);
            }
        });
        subscriptions.addSubscription(fmChannelList);
    }

    public interface AlbumTracksCallback {
        void showTracks(List<Track> tracks);

        void showError(String error);
    }
}
