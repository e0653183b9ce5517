/*
 * Fetches one track's details from the channel API and turns them into a one-element Playable list
 * for the callback. A response flagged unsuccessful and a stream error both end in onLoadFailed.
 * The subscription is handed to the supplied SubscriptionEnable, which then holds its lifetime.
 * The inner converter maps the track fields onto a Playable.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.album.TrackDetailResponse;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

public class AudioLoader {

    private final SubscriptionEnable subscriptionEnable;
    private AudioLoadCallback callback;

    public AudioLoader(SubscriptionEnable subscriptionEnable, AudioLoadCallback callback) {
        this.subscriptionEnable = subscriptionEnable;
        this.callback = callback;
    }

    public void loadAudio(String audioId) {
        // Success is reported only from onNext; onCompleted does nothing, so a stream that
        // completes without emitting calls neither callback method.
        Subscription _sub = ApiFactory.Services.getChannelApi().getAudio(audioId).subscribeOnMainUI(new Observer<TrackDetailResponse>() {
            @Override
            public void onNext(TrackDetailResponse response) {
                // Returning early here means getResult() is never read from an unsuccessful
                // response.
                if (!response.isSuccess()) {
                    callback.onLoadFailed();
                    return;
                }
                TrackDetailResponse.TrackAudio audioInfo = response.getResult().getAudio();
                List<Playable> audioList = new ArrayList<>();
                audioList.add(new PlayableConverter().convert(audioInfo));
                callback.onLoadSucceeded(audioList);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                callback.onLoadFailed();
            }
        });
        // The subscription is registered with the owner, so its lifetime is managed there rather
        // than in this loader.
        subscriptionEnable.addSubscription(_sub);
    }

    public class PlayableConverter implements Converter<TrackDetailResponse.TrackAudio, Playable> {

        @Override
        public Playable convert(TrackDetailResponse.TrackAudio audioInfo) {
            Playable audio = new Playable();
            // The origin id wins whenever it is present. Example: originId null and id 42 gives
            // 42; originId 7 and id 42 gives 7.
            audio.setId(audioInfo.getOriginId() == null ? audioInfo.getId() : audioInfo.getOriginId());
            audio.setTitle(audioInfo.getName());
            audio.setDuration(audioInfo.getDuration());
            // Size and order number are not taken from the response and are fixed at 0.
            audio.setSize(0);
            audio.setArtist(audioInfo.getArtist());
            audio.setUrl(audioInfo.getAudioUrl());
            audio.setImgUrl(audioInfo.getImgUrl());
            audio.setPlayCount(audioInfo.getPlaysCount());
            audio.setOrderNum(0);
            return audio;
        }
    }
}
