/*
 * Keeps the current album playlist in step with the user's login, purchase and VIP state.
 * registerObservers subscribes to event-bus codes 1, 7 and 513, whose handlers lead to
 * updatePlaylistVip or updatePlaylistBought. When the player is on play type 6 with an AlbumDetail
 * target, these rewrite playable types and urls so that PlaybackHelper's interceptor fetches paid
 * play URLs, then reload the playlist at the current index and post event 257. refreshProfile
 * closes a loop: a changed profile is stored and posted as code 513, which reaches
 * updatePlaylistVip.
 */
package com.jaltalor.platform.common.player;

import android.util.LongSparseArray;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.common.AlbumPriceType;
import com.jaltalor.platform.pay.HasBoughtAlbumChecker;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.TemporaryProperties;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 播放列表 观察者
 */
public class PlaylistObserver {

    /**
     * Wraps a fixed value in an Observable built from a function that returns it;
     * updatePlaylistBought uses it to skip a network check.
     */
    public static <T> Observable<T> just(final T t) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void aVoid) {
                return t;
            }
        });
    }

    public static void registerObservers() {
        // vip/login state change
        RxEventBus.getInstance()
                .toObservable(1, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.info("PlaylistObserver LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                        // On message code 1 the VIP upgrade is tried first, and the purchase check
                        // runs only when it did not apply; a null payAlbumId lets any album
                        // through.
                        if (rxMessage.getCode() == 1) {
                            if (!updatePlaylistVip(false)) {
                                updatePlaylistBought(false, null);
                            }
                        }
                    }
                });

        // track pay success ACTION.
        RxEventBus.getInstance()
                .toObservable(7, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.info("PlaylistObserver XIMALAYA_PAY_DONE rxMessage = ", rxMessage.getCode(), rxMessage.getObject());
                        if (!(rxMessage.getObject() instanceof String)) {
                            return;
                        }

                        String str = (String) rxMessage.getObject();
                        // The id is the text after the prefix, so confirmPayAlbum_123 yields 123.
                        // A track payment's suffix is also compared against the playing album's
                        // id.
                        if (str.startsWith("confirmPayAlbum_") || str.startsWith("confirmPayTrack_")) {
                            String albumId = (str.startsWith("confirmPayAlbum_")) ? str.replace("confirmPayAlbum_", "") : str.replace("confirmPayTrack_", "");
                            updatePlaylistBought(true, albumId);
                        } else if (str.startsWith("confirmPayVIP_")) {
                            // A VIP payment only refreshes the profile; the playlist changes
                            // later, if that refresh posts code 513.
                            refreshProfile(true);
                        }
                    }
                });

        // vip change.
        RxEventBus.getInstance()
                .toObservable(513, RxMessage.class)
                .subscribe(new Action1<RxMessage>() {
                    @Override
                    public void call(RxMessage rxMessage) {
                        Logger.info("PlaylistObserver USER_VIP_CHANGE rxMessage = ", rxMessage.getCode(), rxMessage.getObject());
                        // Autoplay is forced only when the message object equals enableAutoPlay,
                        // as refreshProfile(true) posts it.
                        updatePlaylistVip("enableAutoPlay".equals(rxMessage.getObject()));
                    }
                });
    }

    public static void playPlaylist(List<Playable> playlist, boolean enableAutoPlay) {
        LocalAudioPlayer player = LocalAudioPlayer.getInstance();
        // The index and playing state are read before the list is replaced, so the same position
        // is restarted and keeps playing if it was playing.
        int playIndex = player.getCurrentIndex();
        boolean autoPlay =  (player.isPlayingNow() || enableAutoPlay);
        player.setPlaylist(playlist);
        player.playAt(playIndex, autoPlay);
        RxEventBus.getInstance().post(257, new RxMessage(0, ""));
    }

    /**
     * Fetches the access token with fetchAccessToken(true), queries the profile and ignores
     * errors. An equal profile stops the chain, so code 513 is posted only for a new or changed
     * profile.
     */
    public static void refreshProfile(final boolean enableAutoPlay) {
        UserRepository.Holder
                .getInstance()
                .fetchAccessToken(true)
                .flatMap(new Func1<String, Observable<UserProfile>>() {
                    @Override
                    public Observable<UserProfile> call(String s) {
                        return ApiFactory.Services.getUserApi().queryProfile(s);
                    }
                }).subscribeOnMainUI(new CommonObserver<UserProfile>() {

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onNext(UserProfile userProfile) {
                UserProfile oldProfile = SessionManager.getInstance().getProfile();
                if (oldProfile != null && oldProfile.equals(userProfile)) {//profile unchanged.
                    return;
                }
                SessionManager.getInstance().setProfile(userProfile);
                RxEventBus.getInstance().post(513, new RxMessage(0, enableAutoPlay ? "enableAutoPlay" : ""));
            }
        });
    }

    /**
     * 判断专辑的第一个价格类型是否为 1
     * @param albumDetail 专辑详情
     * @return true 第一个价格类型为 1
     */
    public static boolean isAlbumPaid(AlbumDetail albumDetail) {
        // A null or empty price list counts as not paid, and only the first entry is checked.
        List<AlbumPriceType> list = albumDetail.getPriceTypeInfos();
        return list != null && !list.isEmpty()
                && list.get(0).getPriceType() == 1;
    }

    public static void refresh() {
        refreshProfile(false);
    }

    private static void updatePlaylistBought(final boolean enableAutoPlay, final String payAlbumId) {
        final LocalAudioPlayer player = LocalAudioPlayer.getInstance();
        if (player.getPlayType() != 6) {
            return;
        }

        if (!(player.getPlayTarget() instanceof AlbumDetail)) {
            Logger.error("PlaylistObserver", "updatePlaylistBought() ", player.getPlayTarget());
            return;
        }

        final AlbumDetail albumDetail = (AlbumDetail) player.getPlayTarget();
        // With a payAlbumId, the update applies only to the album now playing, compared against
        // its id in string form.
        if (payAlbumId != null && !payAlbumId.equals(String.valueOf(albumDetail.getId()))) {
            Logger.error("PlaylistObserver", "updatePlaylistBought() payAlbumId ", payAlbumId);
            return;
        }

        // When isAlbumPaid is true, just(false) skips the album-bought request and goes straight
        // to the per-track check; otherwise the server says whether the album was bought.
        Observable<Boolean> boughtAlbumObx = isAlbumPaid(albumDetail)? just(false) : HasBoughtAlbumChecker.checkAlbumBought(String.valueOf(albumDetail.getId()));
        boughtAlbumObx.flatMap(new Func1<Boolean, Observable<LongSparseArray<Boolean>>>() {
            @Override
            public Observable<LongSparseArray<Boolean>> call(Boolean isPaid) {
                // An album purchase is passed on as the marker key -1 mapped to true, with no
                // track request.
                if (isPaid) {
                    LongSparseArray<Boolean> result = new LongSparseArray<>();
                    result.put(-1, true);
                    return just(result);
                } else {
                    List<Playable> playlist = player.getPlaylist();
                    StringBuilder strBuilder = new StringBuilder();
                    for (Playable playable : playlist) {
                        if (playable.getType() == 4097) {
                            strBuilder.append(playable.getId()).append(",");
                        }
                    }
                    // Ids of type 4097 playables are joined with commas, so ids 11 and 12 give
                    // 11,12 once the trailing comma is removed. With no such ids, the exception
                    // ends the chain in the empty onError.
                    if (strBuilder.length() == 0) {
                        throw new JaltalorException("ids is empty.");
                    }
                    strBuilder.deleteCharAt(strBuilder.length() - 1);
                    return HasBoughtAlbumChecker.checkTracksBought(strBuilder.toString());
                }
            }
        }).subscribeOnMainUI(new CommonObserver<LongSparseArray<Boolean>>() {

            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onNext(LongSparseArray<Boolean> array) {
                // A true value at key -1 marks the whole album bought, and then every playable is
                // switched, whatever its type; otherwise only type 4097 playables whose parsed id
                // maps to true are switched.
                boolean albumBought = array.get(-1) != null && array.get(-1);
                boolean updated = false;
                List<Playable> playlist = player.getPlaylist();
                for (Playable playable : playlist) {
                    if (!albumBought) {
                        if (playable.getType() != 4097) {
                            continue;
                        }
                        long trackId = DisplayUtils.parseIdKey(playable.getId());
                        Boolean trackBought = array.get(trackId);
                        if (trackBought == null || !trackBought) {
                            continue;
                        }
                    }
                    // Type 4096 with the id as url makes PlaybackHelper request the paid play URL
                    // by that id.
                    playable.setType(4096);
                    playable.setUrl(playable.getId());
                    updated = true;
                }

                // The playlist is reloaded only when at least one playable changed.
                if (updated) {
                    playPlaylist(playlist, enableAutoPlay);
                }
            }
        });
    }

    /**
     * Returns true only when it rewrote and replayed the playlist, which tells the login handler
     * to skip the purchase check.
     */
    private static boolean updatePlaylistVip(boolean enableAutoPlay) {
        LocalAudioPlayer player = LocalAudioPlayer.getInstance();
        if (player.getPlayType() != 6) {
            return false;
        }

        if (!(player.getPlayTarget() instanceof AlbumDetail)) {
            Logger.error("PlaylistObserver", "updatePlaylistVip() ", player.getPlayTarget());
            return false;
        }

        AlbumDetail albumDetail = (AlbumDetail) player.getPlayTarget();
        // All three must hold: the album is VIP-free, the session's VIP is active, and
        // isAuthVipFree from TemporaryProperties is true.
        if (!albumDetail.isVipFree() || !SessionManager.isVipActive()
                || !TemporaryProperties.getInstance(AppContext.getContext()).isAuthVipFree()) {
            return false;
        }

        List<Playable> playlist = player.getPlaylist();
        for (Playable playable : playlist) {
            // Every playable becomes type 4100 with its id as url, so the interceptor fetches each
            // URL through the 4100 path of getPaidPlayUrl.
            playable.setType(4100);
            playable.setUrl(playable.getId());
        }

        playPlaylist(playlist, enableAutoPlay);
        return true;
    }
}
