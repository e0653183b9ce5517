/*
 * Loads albums related to a given album id through a RelativeAlbumLoader. The loader is built on
 * the first call and reused by later ones. Results are converted with
 * AlbumRequest.PayAlbumConverter and passed to the callback given to the constructor. Every load
 * on one instance goes through the same subscription holder, so cancel() reaches whatever load
 * that holder is tracking.
 */
package com.jaltalor.platform.sdk.impl;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.pay.RelativeAlbumLoader;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现相关专辑获取功能。
 */
public class RelativeAlbumRequest2 implements XmlyRequest, RelativeAlbum {
    /**
     * Shared by every loader call on this instance; cancel() clears it.
     */
    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    private final RelativeAlbumCallback callback;

    public RelativeAlbumRequest2(RelativeAlbumCallback callback) {
        this.callback = callback;
    }

    public XmlyRequest loadRelatedAlbums(long albumId) {
        // Only the first call creates the loader, and a later call with another id just retargets
        // that same loader.
        if (loader == null) {
            loader = new RelativeAlbumLoader(subscriptions, new RelativeAlbumLoader.Callback() {
                @Override
                public void showLoadFailedView(String errMsg) {
                    callback.onRelativeAlbumFailure(new JaltalorException(errMsg));
                }

                @Override
                public void showAdapterView(List<AlbumDetail> data) {
                    // Each AlbumDetail becomes a pay-album product before it reaches the callback.
                    ArrayList products = PlaylistUtils.convertList(new AlbumRequest.PayAlbumConverter(), data);
                    callback.onRelativeAlbumSuccess(products);
                }
            });
        }
        // The id must be set before load() so the request uses the latest album.
        loader.setAlbumId(albumId);
        loader.load();
        return this;
    }

    /**
     * Null until loadRelatedAlbums first runs.
     */
    private RelativeAlbumLoader loader;

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
