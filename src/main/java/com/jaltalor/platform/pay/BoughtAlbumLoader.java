/*
 * Loads the bought albums for the default auth info and shows them in a BoughtAlbumListView. The
 * auth info fetch runs first; its access token and uid then go to the open pay API, and the answer
 * or failure reaches the view on the main thread. The request is tied to the given
 * SubscriptionEnable.
 */
package com.jaltalor.platform.pay;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.presenter.pay.bought.BoughtAlbumListView;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * Loads the albums the signed-in user (or the bound third-party account) has bought (open_pay/get_bought_albums).
 */
public class BoughtAlbumLoader {
    private final SubscriptionEnable subscriptions;
    private final BoughtAlbumListView view;

    public BoughtAlbumLoader(SubscriptionEnable subscriptions, BoughtAlbumListView view) {
        this.subscriptions = subscriptions;
        this.view = view;
    }

    public void load() {
        subscriptions.addSubscription(UserRepository.getInstance().fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<List<AlbumDetail>>>() {
                    @Override
                    public Observable<List<AlbumDetail>> call(AuthInfo authInfo) {
                        return ApiFactory.Services.getOpenPayApi().openPayGetBoughtAlbums(authInfo.accessToken, authInfo.uid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<List<AlbumDetail>>() {
                    @Override
                    public void onNext(List<AlbumDetail> albums) {
                        // Fills the list before showing the success state, so the view has its
                        // data when it switches.
                        view.showAdapterView(albums);
                        view.showLoadSuccessView();
                    }

                    @Override
                    public void onError(String msg) {
                        // A failure of either the auth step or the album request arrives here as a
                        // message, wrapped in a JaltalorException for the view.
                        view.showLoadFailedView(new JaltalorException(msg));
                    }
                }));
    }
}
