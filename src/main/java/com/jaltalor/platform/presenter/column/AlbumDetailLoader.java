/*
 * Reuses ColumnBatchPresenter to load one column's detail, treating the given album id as the
 * column id. It forwards showColumn and showError to this class's onSuccess and onFailure. load
 * only calls the inherited loadBatch.
 */
package com.jaltalor.platform.presenter.column;

import com.jaltalor.platform.column.ColumnBatchPresenter;
import com.jaltalor.platform.http.bean.column.ColumnContainer;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * A column's detail as an album's: ColumnBatchPresenter under the names the SDK's album request uses.
 */
public class AlbumDetailLoader extends ColumnBatchPresenter {

    public AlbumDetailLoader(SubscriptionEnable subscriptions, final Callback callback) {
        // The adapter captures the callback given here, so this class offers no way to swap it
        // later.
        super(subscriptions, new ColumnBatchPresenter.Callback() {
            @Override
            public void showColumn(ColumnContainer.Column column) {
                callback.onSuccess(column);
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

    public void load() {
        loadBatch();
    }

    public interface Callback {
        void onSuccess(ColumnContainer.Column column);

        void onFailure(String message);
    }
}
