/*
 * Adapts ColumnBatchPresenter to a ListenListView. The listen list id is set as the column id, and
 * loading the list loads the column batch. The base class's Callback is an anonymous class that
 * forwards a loaded column to showHeader and an error text to showLoadError.
 */
package com.jaltalor.platform.presenter.listen;

import com.jaltalor.platform.column.ColumnBatchPresenter;
import com.jaltalor.platform.http.bean.column.ColumnContainer;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * A listen list's header (its column, v2/columns/get_batch): ColumnBatchPresenter under the names the listen list
 * page uses.
 */
public class ListenListPresenter extends ColumnBatchPresenter {

    /**
     * view is captured by the callback, so it must be non-null for as long as results can arrive.
     */
    public ListenListPresenter(SubscriptionEnable subscriptions, final ListenListView view) {
        super(subscriptions, new ColumnBatchPresenter.Callback() {
            @Override
            public void showColumn(ColumnContainer.Column column) {
                view.showHeader(column);
            }

            @Override
            public void showError(String error) {
                view.showLoadError(error);
            }
        });
    }

    public void setListenListId(String listenListId) {
        setColumnId(listenListId);
    }

    public void loadListenList() {
        loadBatch();
    }

    public interface ListenListView {
        void showLoadError(String errorMsg);

        void showHeader(ColumnContainer.Column column);
    }
}
