/*
 * Loads the signed-in user's subscribed albums page by page: it first fetches the default auth
 * info, then requests the page with that token and uid. The page field holds the next page to
 * request. load resets it to 1, loadNextPage advances it before the request, and a failed later
 * page steps it back. totalCount comes from the latest answer and decides when the list ends.
 */
package com.jaltalor.platform.presenter.subscribe;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.api.user.SubscribedAlbumsResponse;
import com.jaltalor.platform.http.bean.common.AlbumDetail;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.Collections;
import java.util.List;

/**
 * Loads the user's subscribed albums page by page (subscribe/get_albums_by_uid, 20 a page): the first page goes to
 * showAdapterView, later pages to refreshAdapter, and showListNoMoreLoading follows the last one.
 */
public class SubscribedAlbumLoader {
    private static final int PAGE_SIZE = 20;
    private final SubscriptionEnable subscriptions;
    private final Callback callback;
    private int page = 1;
    private int totalCount;

    public SubscribedAlbumLoader(SubscriptionEnable subscriptions, Callback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void load() {
        page = 1;
        loadPage();
    }

    public void loadNextPage() {
        page++;
        loadPage();
    }

    public int getTotalCount() {
        return totalCount;
    }

    private void loadPage() {
        // Captured before the async call, so the answer is judged by the page it asked for even if
        // page changes meanwhile.
        final int requested = page;
        subscriptions.addSubscription(UserRepository.getInstance().fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<SubscribedAlbumsResponse>>() {
                    @Override
                    public Observable<SubscribedAlbumsResponse> call(AuthInfo authInfo) {
                        // Runs only after the auth info arrives, and its token and uid identify
                        // the user.
                        return ApiFactory.Services.getUserApi().subscribedAlbumsGetByUid(authInfo.accessToken, authInfo.uid, requested, PAGE_SIZE);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<SubscribedAlbumsResponse>() {
                    @Override
                    public void onNext(SubscribedAlbumsResponse response) {
                        totalCount = response.getTotalCount();
                        // A missing album list becomes an empty one, so the view always gets a
                        // list.
                        List<AlbumDetail> albums = response.getSubscribeAlbums() != null
                                ? response.getSubscribeAlbums() : Collections.<AlbumDetail>emptyList();
                        if (requested == 1) {
                            callback.showAdapterView(albums);
                        } else {
                            callback.refreshAdapter(albums);
                        }
                        // With 20 a page and 45 albums, page 2 gives 40 < 45 and continues, while
                        // page 3 gives 60 >= 45 and ends; a total of 0 ends on page 1.
                        if (requested * PAGE_SIZE >= totalCount) {
                            callback.showListNoMoreLoading();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // a failed next page may be asked again
                        if (requested > 1) {
                            // Page 1 is left alone. A failed page 3 leaves page at 2, so the next
                            // loadNextPage requests 3 again.
                            page--;
                        }
                        callback.showLoadFailedView(message);
                    }
                }));
    }

    public interface Callback {
        void showListNoMoreLoading();

        void showLoadFailedView(String errMsg);

        void refreshAdapter(List<AlbumDetail> data);

        void showAdapterView(List<AlbumDetail> albums);
    }
}
