/*
 * Loads albums related to a given album and passes them to a RelativeAlbumCallback as XmlyAlbum
 * objects built by AlbumRequest.PayAlbumConverter, so each carries an AlbumCore of type 4098 or
 * 4097 by its paid flag. A single RelatedAlbumsLoader is created on the first call and reused
 * afterwards, with only its album id changed. cancel clears the subscription that loader was built
 * with.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.album.RelatedAlbumsLoader;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 为你推荐 加载器
 */
public class RelativeAlbumRequest implements XmlyRequest, RelativeAlbum {

    private final RelativeAlbumCallback callback;
    private final SimpleSubscriptionEnable subscription = new SimpleSubscriptionEnable();
    private RelatedAlbumsLoader loader;

    public RelativeAlbumRequest(RelativeAlbumCallback callback) {
        this.callback = callback;
    }

    public XmlyRequest loadRelatedAlbums(long albumId) {
        // Later calls reuse the first loader and its callback, so results for any album id go to
        // the same RelativeAlbumCallback.
        if (loader == null) {
            loader = new RelatedAlbumsLoader(subscription, new RelatedAlbumsLoader.Callback() {
                @Override
                public void onSuccess(List<AlbumDetail> albums) {
                    ArrayList playlist = PlaylistUtils.convertAll(new AlbumRequest.PayAlbumConverter(), albums);
                    callback.onRelativeAlbumSuccess(playlist);
                }

                @Override
                public void onFailure(String message) {
                    // Failures arrive as text and are wrapped with CODE_DEFAULT.
                    callback.onRelativeAlbumFailure(new JaltalorException(message));
                }
            });
        }
        loader.setAlbumId(albumId);
        loader.load();
        return this;
    }

    @Override
    public void cancel() {
        subscription.removeSubscription();
    }
}
