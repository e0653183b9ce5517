/*
 * Loads the user's purchased albums through a BoughtAlbumLoader built on the first call and reused
 * afterwards. Results are converted with AlbumRequest.PayAlbumConverter and delivered to the
 * callback. Loads go through one subscription holder that cancel() clears.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.pay.bought.BoughtAlbumListView;
import com.jaltalor.platform.pay.BoughtAlbumLoader;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现已购买专辑列表获取功能。
 */
public class BoughtAlbumRequest implements XmlyRequest, BoughtAlbum {

    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    private BoughtAlbumLoader loader;

    /**
     * <p>获取已购买的专辑列表</p>
     */
    public XmlyRequest loadBoughtAlbums(final BoughtAlbumCallback callback) {
        // The view, and the callback it captures, is bound only on the first call; a later call
        // with another callback still reports to the first one.
        if (loader == null) {
            loader = new BoughtAlbumLoader(subscriptions, new BoughtAlbumListView() {
                @Override
                public void showLoadSuccessView() {
                }

                @Override
                public void showLoadFailedView(Exception e) {
                    // The loader's exception is passed through as-is, without being wrapped.
                    callback.onBoughtAlbumFailure(e);
                }

                @Override
                public void showAdapterView(List<AlbumDetail> data) {
                    ArrayList products = PlaylistUtils.convertList(new AlbumRequest.PayAlbumConverter(), data);
                    callback.onBoughtAlbumSuccess(products);
                }
            });
        }
        // Every call starts a new load on the same loader.
        loader.load();
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
