/*
 * Reuses RelatedAlbumsLoader and maps its results onto the view's names: the album list goes to
 * showAdapterView and the failure message to showLoadFailedView. The callback is fixed at
 * construction.
 */
package com.jaltalor.platform.presenter.pay;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.album.RelatedAlbumsLoader;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * An album's related albums: RelatedAlbumsLoader under the view names its SDK request uses.
 */
public class RelativeAlbumLoader extends RelatedAlbumsLoader {

    public RelativeAlbumLoader(SubscriptionEnable subscriptions, final Callback callback) {
        // The inner callback forwards the list without changing or checking it.
        super(subscriptions, new RelatedAlbumsLoader.Callback() {
            @Override
            public void onSuccess(List<AlbumDetail> albums) {
                callback.showAdapterView(albums);
            }

            @Override
            public void onFailure(String message) {
                callback.showLoadFailedView(message);
            }
        });
    }

    public interface Callback {
        void showLoadFailedView(String errMsg);

        void showAdapterView(List<AlbumDetail> data);
    }
}
