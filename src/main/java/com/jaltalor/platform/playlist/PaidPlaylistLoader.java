/*
 * Loads pages of a paid album and marks each track with a play type based on purchase state.
 * PayPlaylistFetcher delivers the tracks to a PaidPageCallback, which, for an active VIP session,
 * first finds out whether the album is free for VIP members, caching that per album, then calls
 * onPageLoaded. There the page's extra text is parsed into a set of track ids, and
 * PaidPlayableConverter assigns each track its type and URL before callLoadSuccess queues them.
 */
package com.jaltalor.platform.playlist;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.presenter.album.pay.AlbumPayFetcher;
import com.jaltalor.platform.presenter.album.pay.PayListener;
import com.jaltalor.platform.presenter.album.pay.PayPlaylistFetcher;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 付费播放列表加载器
 */
public class PaidPlaylistLoader extends BasePlaylistLoader {

    @Override
    public void loadPage(final int pageIndex, final boolean previous) {
        final String albumId = playlistPage.getPlaylistValue();
        PayPlaylistFetcher payPlaylistFetcher = new PayPlaylistFetcher(subscriptionEnable, new PaidPageCallback(playlistPage, subscriptionEnable, albumId) {
            @Override
            public void onFailure(String message) {
                callLoadFailure(message);
            }

            @Override
            public void onPageLoaded(List<Track> response, boolean isVipFree) {
                // The extra text is read when the response arrives, so it reflects the
                // PlaylistPage at that moment.
                String extra = PaidPlaylistLoader.this.playlistPage.getExtraText();
                List<Playable> playableList = PlaylistUtils.toPlayables(new PaidPlayableConverter(null, extra, isVipFree), response);
                callLoadSuccess(playableList, pageIndex, previous);
            }
        });
        payPlaylistFetcher.setValue(albumId);
        payPlaylistFetcher.loadPage(pageIndex);

    }
    public static Set<Long> parseIdSet(String texts) {
        Set<Long> idSet = new HashSet<>();
        if (null == texts) {
            return idSet;
        }
        // Spaces are stripped before splitting on commas; pieces that are not valid longs are
        // logged and skipped, so "12, 34,x" yields {12, 34}.
        String[] idStrings = texts.replace(" ", "").split(",");
        for (String id : idStrings) {
            try {
                idSet.add(Long.valueOf(id));
            } catch (NumberFormatException e) {
                Logger.error("PayAlTAG", "HasPayPage()", e);
            }
        }
        return idSet;
    }

    public abstract static class PaidPageCallback implements PayListener {
        /**
         * Static, so the VIP-free flag fetched for one album is reused by every later callback for
         * the same playlist value while the class stays loaded.
         */
        private static Map<String, Boolean> pageFlagCache = new HashMap<>();
        private final PlaylistPage playlistPage;
        private final String playlistValue;
        private final SubscriptionEnable subscriptionEnable;

        public PaidPageCallback(PlaylistPage playlistPage, SubscriptionEnable subscriptionEnable, String playlistValue) {
            this.playlistPage = playlistPage;
            this.subscriptionEnable = subscriptionEnable;
            this.playlistValue = playlistValue;
        }

        @Override
        public final void onEnd() {
            //ignore
        }

        @Override
        public final void onStart() {
            //ignore
        }

        @Override
        public final void onResult(final List<Track> response) {
            boolean isVipFree = false;
            if (SessionManager.isVipActive()) {
                // In PaidPlaylistLoader the lookup key and playlistValue are the same album id, so
                // a stored flag is found on the next page.
                Boolean isFreeFlag = pageFlagCache.get(playlistPage.getPlaylistValue());
                if (null == isFreeFlag) {
                    AlbumPayFetcher albumPayFetcher = new AlbumPayFetcher(subscriptionEnable, new AlbumPayFetcher.Callback() {
                        @Override
                        public void onFailure(String message) {
                            PaidPageCallback.this.onFailure(message);
                        }

                        @Override
                        public void onSuccess(AlbumDetail albumDetail) {
                            pageFlagCache.put(playlistValue, albumDetail.isVipFree());
                            onPageLoaded(response, albumDetail.isVipFree());
                        }
                    });
                    albumPayFetcher.load(playlistValue);
                    // Returning here keeps onPageLoaded from running twice; the album fetch
                    // callback calls it once the flag is known.
                    return;
                }
                isVipFree = isFreeFlag;
            }
            // Reached with a cached flag, or with false when no VIP session is active, in which
            // case no album lookup is made.
            onPageLoaded(response, isVipFree);
        }

        @Override
        public final void onLoadMore(List<Track> response) {
            // Further tracks go through the same VIP check as a first result.
            onResult(response);
        }

        public abstract void onPageLoaded(List<Track> response, boolean isVipFree);
    }

    public static class PaidPlayableConverter extends PlayableConverter {
        private final Set<Long> paidIds;
        private final boolean isVipFree;

        public PaidPlayableConverter(String xmcPlayType, String extraText, boolean isVipFree) {
            super(xmcPlayType);
            this.paidIds = parseIdSet(extraText);
            this.isVipFree = isVipFree;
        }

        @Override
        public Playable convert(Track track) {
            // The base conversion is kept and only type and URL are overridden; the branches are
            // checked in order, so an authorized track gets 4096 even when the album is VIP-free.
            Playable playable = super.convert(track);
            if (track.isAuthorized()) {
                playable.setType(4096);
                playable.setUrl(playable.getId());
            } else if (isVipFree) {
                playable.setType(4100);
                playable.setUrl(playable.getId());
            } else if (paidIds.contains(track.getDataId())) {
                if (track.isFree() && !TextUtils.isEmpty(track.getPlayUrl())) {
                    playable.setType(0);
                    playable.setUrl(track.getPlayUrl());
                } else {
                    playable.setType(4098);
                    playable.setUrl(playable.getId());
                }
            } else {
                // The URL is left as set by the base converter.
                playable.setType(4097);
            }
            return playable;
        }
    }
}
