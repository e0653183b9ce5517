/*
 * Loads the user's subscribed albums page by page through a SubscribedAlbumLoader. Each delivered
 * page is passed to the callback with an XmlyPage built at delivery time. That page reports its
 * own index, the total count taken then, and a page total computed from that count. The index
 * comes from pageIndex, which restarts at 0 on each loadSubscribedAlbums call. Every load shares
 * the holder that cancel() clears.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.subscribe.SubscribedAlbumLoader;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.sdk.impl.AlbumRequest;
import com.jaltalor.platform.util.PlaylistUtils;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现获取用户已订阅的所有专辑。
 */
public final class SubscribedAlbumRequest implements XmlyRequest, SubscribedAlbum {

    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();
    /**
     * Counts delivered pages; reset when loadSubscribedAlbums is called again.
     */
    private int pageIndex = 0;

    /**
     * <p>查询用户已订阅的所有专辑</p>
     */
    public XmlyRequest loadSubscribedAlbums(final SubscribedAlbumCallback callback) {
        // Reset before a new loader is built, so numbering starts again from 1.
        pageIndex = 0;
        // Each call replaces the loader, and a page object's loadNextPage goes through whichever
        // loader is current.
        loader = new SubscribedAlbumLoader(subscriptions, new SubscribedAlbumLoader.Callback() {
            @Override
            public void showListNoMoreLoading() {
            }

            @Override
            public void showLoadFailedView(String errMsg) {
                callback.onSubscribedAlbumFailure(new JaltalorException(errMsg));
            }

            @Override
            public void refreshAdapter(List<AlbumDetail> data) {
                // A refresh is counted as a new page, so it also advances pageIndex.
                showAdapterView(data);
            }

            @Override
            public void showAdapterView(final List<AlbumDetail> albums) {
                ArrayList products = PlaylistUtils.convertList(new AlbumRequest.PayAlbumConverter(), albums);
                // Total and index are copied into finals, so this page object keeps its values
                // after later pages arrive.
                final int total = loader.getTotalCount();
                final int current = pageIndex + 1;
                XmlyPage page = new XmlyPage() {
                    @Override
                    public int getCurrentPage() {
                        // Captured at delivery, so the first page reports 1.
                        return current;
                    }

                    @Override
                    public int getTotalCount() {
                        return total;
                    }

                    @Override
                    public int getTotalPage() {
                        // The total count divided by 20, rounded up: 45 gives 2 + 1 = 3, 40 gives
                        // 2, and 0 gives 0.
                        return total / 20 + (total % 20 > 0 ? 1 : 0);
                    }

                    @Override
                    public void loadNextPage() {
                        // The next page comes back through showAdapterView, which builds a new
                        // page object with the following index.
                        loader.loadNextPage();
                    }
                };
                // Counts this page, so the next one reports the following index.
                pageIndex++;
                callback.onSubscribedAlbumSuccess(products, page);
            }
        });
        loader.load();
        return this;
    }

    /**
     * Replaced on each loadSubscribedAlbums call.
     */
    private SubscribedAlbumLoader loader;

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
