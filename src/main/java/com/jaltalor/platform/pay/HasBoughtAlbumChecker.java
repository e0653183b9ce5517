/*
 * Asks whether albums are bought, each call first fetching the default auth info and then sending
 * its access token and uid to the payment API. check reports one album through a PayStatusCallback
 * on the main thread and ties the request to a SubscriptionEnable, while checkAlbumBought and
 * queryBoughtAlbums return Observables that run nothing until subscribed. For one album only the
 * first status in the answer counts; for tracks every status becomes an entry keyed by its id.
 */
package com.jaltalor.platform.pay;

import android.util.LongSparseArray;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.membership.PurchaseStatus;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * Asks the platform whether the signed-in user (or the bound third-party account) has bought an album
 * (open_pay/album_bought_status) or the albums of some tracks (open_pay/track_bought_status).
 */
public class HasBoughtAlbumChecker {
    private final SubscriptionEnable subscriptions;
    private final PayStatusCallback callback;

    public HasBoughtAlbumChecker(SubscriptionEnable subscriptions, PayStatusCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void check(final String albumId) {
        subscriptions.addSubscription(UserRepository.getInstance().fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<PurchaseStatus[]>>() {
                    @Override
                    public Observable<PurchaseStatus[]> call(AuthInfo authInfo) {
                        return ApiFactory.Services.getPaymentApi().openPayAlbumBoughtStatus(albumId, authInfo.accessToken, authInfo.uid);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<PurchaseStatus[]>() {
                    @Override
                    public void onNext(PurchaseStatus[] statuses) {
                        // An empty answer counts as not bought; entries after the first are not
                        // read.
                        callback.onResult(statuses.length > 0 && statuses[0].isHasBought(), albumId);
                    }

                    @Override
                    public void onError(String msg) {
                        // Both a failed auth fetch and a failed status request end here.
                        callback.onError(msg);
                    }
                }));
    }

    /**
     * Whether the album is bought (PlaylistObserver's form of check).
     */
    public static Observable<Boolean> checkAlbumBought(final String albumId) {
        // Same rule as check, but the result comes as an Observable the caller subscribes to.
        return UserRepository.getInstance().fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<PurchaseStatus[]>>() {
                    @Override
                    public Observable<PurchaseStatus[]> call(AuthInfo authInfo) {
                        return ApiFactory.Services.getPaymentApi().openPayAlbumBoughtStatus(albumId, authInfo.accessToken, authInfo.uid);
                    }
                })
                .flatMap(new Func1<PurchaseStatus[], Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final PurchaseStatus[] statuses) {
                        return Observable.create(new Func1<Void, Boolean>() {
                            @Override
                            public Boolean call(Void aVoid) {
                                // An empty status array gives false.
                                return statuses.length > 0 && statuses[0].isHasBought();
                            }
                        });
                    }
                });
    }

    /**
     * PlaylistObserver's name for queryBoughtAlbums.
     */
    public static Observable<LongSparseArray<Boolean>> checkTracksBought(String trackIds) {
        // Only forwards, so both names give the same result.
        return queryBoughtAlbums(trackIds);
    }

    /**
     * Bought or not per track id (the album of each track), in the order the platform gives them.
     */
    public static Observable<LongSparseArray<Boolean>> queryBoughtAlbums(final String trackIds) {
        return UserRepository.getInstance().fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<PurchaseStatus[]>>() {
                    @Override
                    public Observable<PurchaseStatus[]> call(AuthInfo authInfo) {
                        // trackIds is sent as given; this class does not build or check the list.
                        return ApiFactory.Services.getPaymentApi().openPayTracksBoughtStatus(trackIds, authInfo.accessToken, authInfo.uid);
                    }
                })
                .flatMap(new Func1<PurchaseStatus[], Observable<LongSparseArray<Boolean>>>() {
                    @Override
                    public Observable<LongSparseArray<Boolean>> call(final PurchaseStatus[] statuses) {
                        return Observable.create(new Func1<Void, LongSparseArray<Boolean>>() {
                            @Override
                            public LongSparseArray<Boolean> call(Void aVoid) {
                                LongSparseArray<Boolean> result = new LongSparseArray<>();
                                for (PurchaseStatus status : statuses) {
                                    // append is quickest when ids come in rising order and still
                                    // works otherwise; a repeated id keeps the last status, and an
                                    // empty answer gives an empty array.
                                    result.append(status.getId(), status.isHasBought());
                                }
                                return result;
                            }
                        });
                    }
                });
    }

    /**
     * Its callers name the two outcomes onResult/onSuccess and onError/onFailure: each pair is one outcome.
     */
    public interface PayStatusCallback {
        /**
         * check calls onResult, which by default passes to onSuccess; an implementor overrides one
         * of the pair, and overriding onResult means onSuccess is not called.
         */
        default void onResult(boolean hasBought, String productId) {
            onSuccess(hasBought, productId);
        }

        /**
         * Does nothing by default, so a callback that overrides neither of the pair ignores the
         * result.
         */
        default void onSuccess(boolean hasBought, String productId) {
        }

        /**
         * Same forwarding as onResult: onError passes to onFailure unless overridden.
         */
        default void onError(String errorMessage) {
            onFailure(errorMessage);
        }

        default void onFailure(String errorMessage) {
        }
    }
}
