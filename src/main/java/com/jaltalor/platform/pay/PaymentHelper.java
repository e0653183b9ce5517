package com.jaltalor.platform.pay;

import android.app.Activity;

import com.jaltalor.net.ParamsInterceptor.ParamsInfo;
import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.AuthInfo;
import com.jaltalor.platform.user.UserRepository;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * Buys a VIP product, an album, or one track of an album sold by track: the order request
 * (open_pay/v2/prepare_order) is built for the signed-in user or the bound account, and the cashier page opens
 * with it in WebViewActivity, where PayWebViewHandler posts it and watches until the purchase shows (event 7).
 */
public class PaymentHelper {
    /** distribute_item_type: what an order buys */
    private static final int ITEM_ALBUM = 1;
    private static final int ITEM_TRACK = 2;
    private static final int ITEM_VIP = 3;

    public interface PaymentCallback {
        /** The cashier page is open. */
        void onSuccess();

        /** No order could be made. */
        void onFailure();
    }

    /** Buys VIP product productId. */
    public static void pay(String productId, Activity activity, int source, SubscriptionEnable subscriptions, PaymentCallback callback) {
        // For VIP, the order content and both PayParams ids are the product id.
        order(activity, source, ITEM_VIP, productId, new PayWebViewHandler.PayParams(null, "confirmPayVIP_", productId, productId), subscriptions, callback);
    }

    public static void payAlbum(String albumId, Activity activity, int source, SubscriptionEnable subscriptions, PaymentCallback callback) {
        order(activity, source, ITEM_ALBUM, albumId, new PayWebViewHandler.PayParams(null, "confirmPayAlbum_", albumId, albumId), subscriptions, callback);
    }

    /** Buys one track; the success event names its album. */
    public static void payTrack(String albumId, String trackId, Activity activity, int source, SubscriptionEnable subscriptions, PaymentCallback callback) {
        // The order is for the track id, while PayParams also carries the album id for the success
        // event.
        order(activity, source, ITEM_TRACK, trackId, new PayWebViewHandler.PayParams(null, "confirmPayTrack_", trackId, albumId), subscriptions, callback);
    }

    private static void order(final Activity activity, final int source, final int itemType, final String content,
                              final PayWebViewHandler.PayParams payParams, SubscriptionEnable subscriptions, final PaymentCallback callback) {
        subscriptions.addSubscription(UserRepository.getInstance().fetchDefaultAuthInfo()
                .flatMap(new Func1<AuthInfo, Observable<ParamsInfo>>() {
                    @Override
                    public Observable<ParamsInfo> call(AuthInfo authInfo) {
                        // account type 1: a signed-in user's token; 2: the host app's bound account
                        return ApiFactory.Services.getPaymentApi().payByH5(null, authInfo.accessToken != null ? 1 : 2,
                                authInfo.accessToken, authInfo.uid, authInfo.token, itemType, content,
                                PayWebViewHandler.VERIFY_PAY_URL, PayWebViewHandler.VERIFY_PAY_URL, itemType == ITEM_VIP);
                    }
                })
                .subscribeOnMainUI(new CommonObserver<ParamsInfo>() {
                    @Override
                    public void onNext(ParamsInfo order) {
                        // source reaches only this log line and nowhere else in the order.
                        Logger.info("PaymentHelper", "order", payParams.type, payParams.id, "source", source);
                        // postData has to be filled before the page opens, because
                        // PayWebViewHandler posts it. Each call site builds a fresh PayParams with
                        // null postData.
                        payParams.postData = order.params;
                        WebViewActivity.start(activity, order.url, "", payParams, PayWebViewHandler.class);
                        // Success means the cashier page opened, not that anything was bought.
                        callback.onSuccess();
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.warn("PaymentHelper", "order failed", msg);
                        // On failure no page opens, and the message is only logged.
                        callback.onFailure();
                    }
                }));
    }
}
