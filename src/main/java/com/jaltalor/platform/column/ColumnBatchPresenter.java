/*
 * Requests a column's batch data by id from the column API and passes the first column of the
 * result to a Callback, or the error message on failure. setColumnId has to be called before
 * loadBatch, since the field is sent as-is. The subscription is added to the SubscriptionEnable.
 */
package com.jaltalor.platform.column;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.column.ColumnContainer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 此类负责访问后台接口,并回调结果给调用者.
 *
 */
public class ColumnBatchPresenter {

    private final SubscriptionEnable subscriptions;
    private final Callback callback;
    /**
     * Null until setColumnId is called.
     */
    private String columnId;

    public ColumnBatchPresenter(SubscriptionEnable subscriptions, Callback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void loadBatch() {
        Subscription subscription = ApiFactory.Services.getColumnApi().v2ColumnsGetBatch(columnId)
                .subscribeOnMainUI(new CommonObserver() {
            public void onResult(ColumnContainer.ColumnsResult result) {
                // Only index 0 of the returned columns is used, and any further columns in the
                // result are ignored.
                callback.showColumn(result.getColumns().get(0));
            }

            @Override
            public void onError(String errorMessage) {
                callback.showError(errorMessage);
            }

            @Override
            public void onNext(Object o) {
                onResult((ColumnContainer.ColumnsResult) o);
            }
        });
        subscriptions.addSubscription(subscription);
    }

    public void setColumnId(String columnId) {
        this.columnId = columnId;
    }

    public interface Callback {
        void showColumn(ColumnContainer.Column column);

        void showError(String error);
    }
}
