/*
 * Loads album pages from the network: each loadPage builds a fresh AlbumDetailPresenter on the
 * shared subscription holder, using the playlist value as the album, then turns the returned
 * tracks into Playables and reports them through the base class.
 */
package com.jaltalor.platform.playlist;

import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.platform.http.bean.track2.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.presenter.album.AlbumDetailPresenter;
import com.jaltalor.platform.presenter.album.AlbumDetailView;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.platform.util.converter.PlayableConverter;

import java.util.List;

/**
 * 网络播放列表加载器
 */
public class NetPlaylistLoader extends BasePlaylistLoader {
    @Override
    public void loadPage(final int pageIndex, final boolean previous) {
        // Without a callback the result would have nowhere to go, so nothing is loaded.
        if (null == callback) {
            return;
        }
        AlbumDetailPresenter albumDetailPresenter = new AlbumDetailPresenter(subscriptionEnable, new AlbumDetailView() {

            @Override
            public void onStart() {
                //不做任何操作
            }

            @Override
            public void onSuccess(AlbumSummary albumSummary) {
                List<Track> tracks = albumSummary.getTracks();
                List<Playable> playableList = PlaylistUtils.toPlayables(new PlayableConverter(null), tracks);
                callLoadSuccess(playableList, pageIndex, previous);
            }

            @Override
            public void onFailure(String message) {
                callLoadFailure(message);
            }

            @Override
            public void onRefresh(AlbumSummary albumSummary) {
                // A refresh is handled exactly like a first success, so the page is reported and
                // queued again.
                onSuccess(albumSummary);
            }
        });
        albumDetailPresenter.setValue(playlistPage.getPlaylistValue());
        albumDetailPresenter.loadPage(pageIndex);
    }
}
