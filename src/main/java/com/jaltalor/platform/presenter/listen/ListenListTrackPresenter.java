package com.jaltalor.platform.presenter.listen;

import com.jaltalor.platform.presenter.column.TrackListLoader;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * A listen list's tracks page by page (its column): TrackListLoader under the listen list's id.
 */
public class ListenListTrackPresenter extends TrackListLoader {

    public ListenListTrackPresenter(SubscriptionEnable subscriptions, Callback<?> callback) {
        super(subscriptions, callback);
    }

    public void setListenListId(String listenListId) {
        setColumnId(listenListId);
    }

    /**
     * The listen list page's name for loadNextPage. The paging state stays in
     * ColumnBrowsePresenter.
     */
    public void loadMore() {
        loadNextPage();
    }
}
