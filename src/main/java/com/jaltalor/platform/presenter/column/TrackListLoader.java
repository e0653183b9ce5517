/*
 * Reuses ColumnBrowsePresenter to page a column's items, taking the album id as the column id. It
 * relays each page, with its current page, total pages and total count, to a Callback. The
 * constructor passes a null callback up and installs the given one only when it is not null.
 */
package com.jaltalor.platform.presenter.column;

import com.jaltalor.platform.column.ColumnBrowsePresenter;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * A column's items as an album's tracks: ColumnBrowsePresenter under the names the SDK's album request uses.
 */
public class TrackListLoader extends ColumnBrowsePresenter {

    public TrackListLoader(SubscriptionEnable subscriptions, Callback<?> callback) {
        super(subscriptions, null);
        if (callback != null) {
            setCallback(callback);
        }
    }

    /**
     * Wraps the callback in a new ColumnPageCallback of the same item type before handing it to
     * the base class.
     */
    public <T> void setCallback(final Callback<T> callback) {
        super.setCallback(new ColumnPageCallback<T>() {
            @Override
            public void showItems(List<T> items, int currentPage, int totalPage, int totalCount) {
                callback.onSuccess(items, currentPage, totalPage, totalCount);
            }

            @Override
            public void showError(String error) {
                callback.onFailure(error);
            }
        });
    }

    public void setAlbumId(String albumId) {
        setColumnId(albumId);
    }

    public interface Callback<T> {
        void onSuccess(List<T> items, int currentPage, int totalPage, int totalCount);

        void onFailure(String message);
    }
}
