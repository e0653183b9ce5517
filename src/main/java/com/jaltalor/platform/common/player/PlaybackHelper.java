/*
 * Resolves playable URLs before playback and wires playback hooks into the player. install
 * registers PlayUrlInterceptor, which either lets a playable through, fetches a free track URL by
 * id, or fetches a paid URL by type, and then proceeds with or aborts the player's request. Paid
 * lookups pick an API by the playable type, and network results are delivered on the main thread
 * to a UrlCallback. StreamErrorHandler reacts to one stream error by opening the pay dialog.
 */
package com.jaltalor.platform.common.player;

import android.text.TextUtils;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.http.bean.api.content.track.PlayUrlInfo;
import com.jaltalor.platform.player.audio.core.PlayerListenerAdapter;
import com.jaltalor.platform.player.audio.core.hook.PlayInterceptor;
import com.jaltalor.platform.player.audio.core.hook.PlayInterceptorCallback;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.channel.ChannelNavigator;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 播放相关的处理
 */
public class PlaybackHelper {

    /**
     * 获取付费内容的播放链接
     */
    public static void getPaidPlayUrl(final int type, final String id, final UrlCallback callback) {
        // Type 4098 looks the id up among paid tracks; 4096, 4099 and 4100 fetch play info with
        // the default auth data; any other type fails at once without a request.
        if (type == 4098) {
            ApiFactory.Services.getOpenPayApi()
                    .openPayBatchGetPaidTracks(String.valueOf(id))
                    .subscribeOnMainUI(new CommonObserver<List<Track>>() {
                        @Override
                        public void onError(String errorMsg) {
                            callback.onFailure();
                        }

                        @Override
                        public void onNext(List<Track> tracks) {
                            // Only the first returned track is used, and it must echo the
                            // requested id: an empty list, or a first track with another dataId,
                            // fails.
                            if (tracks == null || tracks.isEmpty() || !id.equals(String.valueOf(tracks.get(0).getDataId()))) {
                                callback.onFailure();
                            } else {
                                Track track = tracks.get(0);
                                callback.onSuccess(track.getPlayUrl());
                            }
                        }
                    });
        } else if (type == 4096 || type == 4100 || type == 4099) {
            UserRepository.Holder
                    .getInstance()
                    .fetchDefaultAuthInfo()
                    .flatMap(new Func1<AuthInfo, Observable<PlayUrlInfo>>() {
                        @Override
                        public Observable<PlayUrlInfo> call(AuthInfo authInfo) {
                            boolean needLrcPlayUrl = type == 4100;
                            // The id passed here is the playable's url field, which
                            // PlaylistObserver sets to the track id when it switches a playable to
                            // 4096 or 4100.
                            return ApiFactory.Services.getOpenPayApi()
                                    .openPayGetPlayInfo(id, authInfo.accessToken, authInfo.deviceId, needLrcPlayUrl);
                        }
                    }).subscribeOnMainUI(new CommonObserver<PlayUrlInfo>() {
                @Override
                public void onNext(PlayUrlInfo info) {
                    String playUrl = info.getPlayUrl();
                    // An empty or null play URL counts as failure even though the request
                    // succeeded.
                    if (!TextUtils.isEmpty(playUrl)) {
                        callback.onSuccess(playUrl);
                    } else {
                        callback.onFailure();
                    }
                }

                @Override
                public void onError(String errorMsg) {
                    callback.onFailure();
                }
            });
        } else {
            callback.onFailure();
        }
    }

    /**
     * fetch track play url
     */
    public static void fetchTrackUrl(final String id, final UrlCallback callback) {
        // Same single-id check as the paid 4098 path, but against the album API's batch lookup.
        ApiFactory.Services.getAlbumApi()
                .tracksGetBatch(id)
                .subscribeOnMainUI(new CommonObserver<List<Track>>() {
                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure();
                    }

                    @Override
                    public void onNext(List<Track> tracks) {
                        if (tracks == null || tracks.isEmpty() || !id.equals(String.valueOf(tracks.get(0).getDataId()))) {
                            callback.onFailure();
                        } else {
                            Track track = tracks.get(0);
                            callback.onSuccess(track.getPlayUrl());
                        }
                    }
                });
    }

    /**
     * Hooks are registered as classes and as static fields on the player, and
     * PlaylistObserver.registerObservers subscribes to the event bus.
     */
    public static void install() {
        LocalAudioPlayer.registerInterceptor(PlayUrlInterceptor.class);
        LocalAudioPlayer.errorHandlerClass = StreamErrorHandler.class;
        PlayerService.playerCoreClass = PlayRecordableImpl.class;
        PlaylistObserver.registerObservers();
    }

    public static class PlayUrlInterceptor implements PlayInterceptor {
        @Override
        public void intercept(final Playable playable, final PlayInterceptorCallback callback) {
            // Types 0 and 8192 normally play their url as it stands; only type 0 with the url
            // AutoFill has its url fetched by track id first.
            if (playable.getType() == 0
                    || playable.getType() == 8192) {
                if (playable.getType() == 0 && "AutoFill".equals(playable.getUrl())) {
                    fetchTrackUrl(playable.getId(), new UrlCallback() {
                        @Override
                        public void onSuccess(String playUrl) {
                            // An exception from setting the url or from proceeding is routed to
                            // onFailure, so the request ends in abort(1).
                            try {
                                Logger.info("InterceptorTAG", "initFxPlayerInterceptor() onGetSuccess()");
                                playable.setUrl(playUrl);
                                callback.proceed(playable);
                            } catch (Exception ex) {
                                onFailure();
                            }
                        }

                        @Override
                        public void onFailure() {
                            callback.abort(1);
                        }
                    });
                } else {
                    callback.proceed(playable);
                }
            } else {
                // Any other type plays directly when its url starts with http, compared
                // case-insensitively, which also covers https; otherwise the url is treated as an
                // id for getPaidPlayUrl.
                if (playable.getUrl() != null && playable.getUrl().toLowerCase().startsWith("http")) {
                    callback.proceed(playable);
                } else {
                    // 非 http 链接时需要获取播放地址
                    getPaidPlayUrl(playable.getType(), playable.getUrl(), new UrlCallback() {
                        @Override
                        public void onSuccess(String playUrl) {
                            try {
                                Logger.info("InterceptorTAG", "initFxPlayerInterceptor() onGetSuccess()");
                                playable.setUrl(playUrl);
                                callback.proceed(playable);
                            } catch (Exception ex) {
                                onFailure();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // Both lookup paths abort with the same code 1, so the player cannot
                            // tell a missing url from a failed request.
                            callback.abort(1);
                        }
                    });
                }
            }
        }
    }

    public static class StreamErrorHandler extends PlayerListenerAdapter {
        @Override
        public void onTrackStreamError(int reason, int errorType) {
            // Only reason -202002 combined with errorType 4097 opens the pay dialog; 4097 is also
            // the playable type that PlaylistObserver checks for purchase. Every other combination
            // is ignored.
            if (reason == -202002) {
                switch (errorType) {
                    case 4097:
                        ChannelNavigator.Holder.instance.showPayDialog(AppContext.getContext());
                        break;
                    default:
                        break;
                }
            }

        }
    }

    /**
     * onFailure carries no reason; lookup errors, mismatched ids and empty URLs all end here
     * alike.
     */
    public interface UrlCallback {
        void onSuccess(String playUrl);

        void onFailure();
    }
}
