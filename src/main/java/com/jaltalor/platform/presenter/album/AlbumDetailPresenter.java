package com.jaltalor.platform.presenter.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.model.AlbumSummary;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * 专辑详情：按页获取专辑及其声音（albums/browse）
 */
public class AlbumDetailPresenter {
    private final SubscriptionEnable subscriptionEnable;
    private final AlbumDetailView view;
    private String albumId;

    public AlbumDetailPresenter(SubscriptionEnable subscriptionEnable, AlbumDetailView view) {
        this.subscriptionEnable = subscriptionEnable;
        this.view = view;
    }

    public void setValue(String albumId) {
        this.albumId = albumId;
    }

    public void loadPage(int page) {
        view.onStart();
        Subscription subscription = ApiFactory.Services.getAlbumApi().albumsBrowse(albumId, "asc", page, null)
                .subscribeOnMainUI(new CommonObserver<AlbumSummary>() {
                    @Override
                    public void onNext(AlbumSummary albumSummary) {
                        view.onSuccess(albumSummary);
                    }

                    @Override
                    public void onError(String msg) {
                        view.onFailure(msg);
                    }
                });
        subscriptionEnable.addSubscription(subscription);
    }
}
