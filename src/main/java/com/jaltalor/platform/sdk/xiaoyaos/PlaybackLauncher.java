/*
 * Starts local playback from one of three sources: a whole album, an album's track list positioned
 * at a requested track, or a batch of track IDs. Each path first starts an asynchronous load,
 * either through a presenter or through an API observable registered with the caller's
 * SubscriptionEnable. On success it replaces the LocalAudioPlayer playlist, starts playing, tries
 * to open the music player screen and then calls onStart. A failed load calls onStop instead.
 * AlbumBeanConverter builds the album metadata that the album path attaches to the playlist.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.common.Announcer;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.http.bean.api.content.track.TrackListResponse;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.platform.module.album.TrackListPresenter;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.platform.xiaoyaos.XiaoyaOs;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class PlaybackLauncher {
    public static void playAlbum(final String albumId, final Context context,
                                 SubscriptionEnable subscriptionEnable, final XiaoyaOs.StateListener callback) {
        // The presenter's onStart is left empty, so the listener hears nothing while loading and
        // is only told the final outcome through onFailure, onSuccess or onRefresh.
        AlbumDetailPresenter presenter = new AlbumDetailPresenter(subscriptionEnable, new AlbumDetailView() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(String message) {
                callback.onStop();
            }

            @Override
            public void onSuccess(AlbumSummary data) {
                LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance();
                // The page info marks the playlist as holding only page 1 (start and end index
                // both 1), keyed by the album id. It carries the summary's track count and page
                // count so later pages can be located.
                audioPlayer.setPlaylist(PlaylistUtils.toPlaylist(
                        new PlayableConverter(null), data.getTracks()),
                        new PlayerExtra(new AlbumBeanConverter().convert(data),
                                new PlaylistPage(data.getIncludeTrackCount(), data.getTotalPage())
                                        .setStartPageIndex(1).setEndPageIndex(1)
                                        .setPageId(1, String.valueOf(data.getId())),
                                String.valueOf(data.getId()), (byte) 1));
                // Playback always starts at the first track of the loaded album.
                audioPlayer.play(0);
                openMusicPlayer(context);
                callback.onStart();
            }

            @Override
            public void onRefresh(AlbumSummary data) {
                // A refresh is handled like a first success: the playlist is rebuilt, playback
                // restarts from track 0 and onStart fires again.
                onSuccess(data);
            }
        });
        // The album id is set before load() so that the request targets this album.
        presenter.setAlbumId(albumId);
        presenter.load();
    }

    /**
     * Only an Activity can launch the player screen; any other context, such as an application
     * context, is just logged. Every caller still calls onStart afterwards, so a start is reported
     * even when no screen opened.
     */
    public static void openMusicPlayer(Context context) {
        if (context instanceof Activity) {
            JaltalorPlatform.startMusicPlayerActivity((Activity) context);
        } else {
            Logger.print("openMusicPlayer failure...", context);
        }
    }

    public static void playPlaylist(final String albumId, final String trackId, final Context context,
                                    SubscriptionEnable subscriptionEnable, final XiaoyaOs.StateListener callback) {
        TrackListPresenter presenter = new TrackListPresenter(subscriptionEnable, new TrackListPresenter.TrackListCallback() {
            @Override
            public void onTrackListFailure() {
                callback.onStop();
            }

            @Override
            public void onTrackListLoaded(TrackListResponse data) {
                // A null or empty list is treated as a failure before the player is touched. This
                // also keeps the get(0) call below from failing on an empty list.
                if (null == data.getTracks() || data.getTracks().isEmpty()) {
                    onTrackListFailure();
                    return;
                }
                LocalAudioPlayer localAudioPlayer = LocalAudioPlayer.from(context);
                // The album metadata comes from the first track. The page range is the single page
                // this response returned, so currentPage is used as both start and end index.
                localAudioPlayer.setPlaylist(PlaylistUtils.toPlaylist(new PlayableConverter(null), data.getTracks()),
                        new PlayerExtra(data.getTracks().get(0).getAlbum(),
                                new PlaylistPage(data.getTotalCount(), data.getTotalPage()).setStartPageIndex(data.getCurrentPage()).setEndPageIndex(data.getCurrentPage()).setPageId(1, String.valueOf(albumId)),
                                String.valueOf(albumId), (byte) 1));
                //从请求的节目开始播放，未找到时从第一个开始
                localAudioPlayer.play(indexOfTrack(data.getTracks(), Long.valueOf(trackId)));
                // The player screen is opened only after the playlist is in place and playback has
                // started.
                openMusicPlayer(context);
                callback.onStart();
            }

            // Linear search on getDataId that returns the first match and falls back to 0.
            // Example: for ids [11, 22, 33], trackId 22 gives 1 and trackId 44 gives 0.
            private int indexOfTrack(List<Track> tracks, long trackId) {
                for (int i = 0, size = tracks.size(); i < size; i++) {
                    if (tracks.get(i).getDataId() == trackId) {
                        return i;
                    }
                }
                return 0;
            }
        });
        presenter.setAlbumId(albumId);
        // trackId is also parsed with Long.valueOf when the list arrives, so a non-numeric id
        // throws NumberFormatException at that point.
        presenter.setTrackId(trackId);
        presenter.loadTracks();
    }

    //按节目ID批量请求节目并播放
    public static void playTracks(final String trackIds, final Context context,
                                  SubscriptionEnable subscriptionEnable, final XiaoyaOs.StateListener callback) {
        // The request's subscription goes to the caller's SubscriptionEnable, so the caller can
        // cancel it before the result arrives.
        subscriptionEnable.addSubscription(ApiFactory.Services.getAlbumApi().tracksGetBatch(trackIds)
                .subscribeOnMainUI(new CommonObserver<Object>() {

                    @Override
                    public void onNext(Object entity) {
                        // Unchecked cast: the batch response is assumed to be a List<Track>, and
                        // any other type throws ClassCastException here.
                        List<Track> tracks = (List<Track>) entity;
                        LocalAudioPlayer audioPlayer = LocalAudioPlayer.getInstance();
                        // A batch of tracks has no album, so the extra carries null metadata, the
                        // playlist id "-1" and no page info.
                        audioPlayer.setPlaylist(PlaylistUtils.toPlaylist(
                                new PlayableConverter(null), tracks),
                                new PlayerExtra(null,
                                        String.valueOf(-1),
                                        (byte) 1));
                        audioPlayer.play(0);
                        openMusicPlayer(context);
                        callback.onStart();
                    }

                    @Override
                    public void onError(String error) {
                        // The error text is dropped; the listener only receives onStop.
                        callback.onStop();
                    }
                }));
    }

    //将专辑概要转换为播放列表使用的专辑详情
    public static class AlbumBeanConverter implements Converter<AlbumSummary, AlbumDetail> {
        @Override
        public AlbumDetail convert(AlbumSummary albumSummary) {
            // Only the id, title, intro, counts and the four cover URLs are copied. The announcer
            // gets just a nickname, and every other field keeps its default value.
            AlbumDetail albumDetail = new AlbumDetail();
            albumDetail.setId(albumSummary.getId());
            albumDetail.setAlbumTitle(albumSummary.getAlbumTitle());
            albumDetail.setAlbumIntro(albumSummary.getAlbumIntro());
            albumDetail.setIncludeTrackCount(albumSummary.getIncludeTrackCount());
            albumDetail.setPlayCount(albumSummary.getPlayCount());
            Announcer announcer = new Announcer();
            announcer.setNickname(albumSummary.getAnnouncerNickname());
            albumDetail.setAnnouncer(announcer);
            albumDetail.setCoverUrlLarge(albumSummary.getCoverUrlLarge());
            albumDetail.setCoverUrl(albumSummary.getCoverUrl());
            albumDetail.setCoverUrlMiddle(albumSummary.getCoverUrlMiddle());
            albumDetail.setCoverUrlSmall(albumSummary.getCoverUrlSmall());
            return albumDetail;
        }
    }
}
