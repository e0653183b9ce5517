/*
 * Requests a category's attribute groups through the album API and passes the list or the error
 * message to its callback. The request's subscription goes to the caller's SubscriptionEnable, and
 * results arrive through subscribeOnMainUI.
 */
package com.jaltalor.platform.presenter;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.track.MetadataContainer;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads a category's attribute groups (metadata/list).
 */
public class MetadataListFetcher {
    private final SubscriptionEnable subscriptions;
    private final MetadataListFetchCallback callback;

    public MetadataListFetcher(SubscriptionEnable subscriptions, MetadataListFetchCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * Same request as load under another name.
     */
    public void fetch(String categoryId) {
        load(categoryId);
    }

    public void load(String categoryId) {
        subscriptions.addSubscription(ApiFactory.Services.getAlbumApi().metadataList(categoryId)
                .subscribeOnMainUI(new CommonObserver<List<MetadataContainer.MetadataGroup>>() {
                    @Override
                    public void onNext(List<MetadataContainer.MetadataGroup> groups) {
                        // MetadataListFetchCallback forwards onSuccess to onLoadSuccess and back,
                        // and onFailure to onLoadError and back, so a callback must override one
                        // of each pair or the call recurses.
                        callback.onSuccess(groups);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }
                }));
    }
}
