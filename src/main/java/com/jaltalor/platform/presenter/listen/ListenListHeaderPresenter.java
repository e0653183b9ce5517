package com.jaltalor.platform.presenter.listen;

import com.jaltalor.platform.presenter.column.AlbumDetailLoader;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * A listen list's header (its column): AlbumDetailLoader under the listen list's id.
 */
public class ListenListHeaderPresenter extends AlbumDetailLoader {

    public ListenListHeaderPresenter(SubscriptionEnable subscriptions, Callback callback) {
        super(subscriptions, callback);
    }

    /**
     * The listen list's id is used as the column id, as in setAlbumId.
     */
    public void setListenListId(String listenListId) {
        setColumnId(listenListId);
    }
}
