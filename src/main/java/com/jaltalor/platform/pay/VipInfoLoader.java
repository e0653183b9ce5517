/*
 * Loads the membership product list once per process and reuses it. The first successful,
 * non-empty response is kept in a static field, and later calls return it synchronously without a
 * request. Failed or empty responses are not cached, so the next call asks the server again.
 */
package com.jaltalor.platform.pay;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.membership.MembershipResponse;
import com.jaltalor.platform.http.bean.membership.MembershipResponse.MembershipInfo;
import com.jaltalor.platform.http.bean.membership.MembershipResponse.MembershipProduct;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

public class VipInfoLoader {
    /**
     * Shared by all callers and never cleared here; it stays null until a successful load.
     */
    private static List<MembershipProduct> cachedVipList;

    /**
     * Calls made before the first response arrives each start their own request.
     */
    public static void loadVipInfo(SubscriptionEnable subscriptions, final VipInfoCallback callback) {
        if (cachedVipList != null) {
            callback.onLoaded(cachedVipList);
            return;
        }

        Subscription subscription = ApiFactory.Services.getPaymentApi()
                .getVipInfoList()
                .subscribeOnMainUI(new CommonObserver<MembershipResponse>() {
                    @Override
                    public void onNext(MembershipResponse response) {
                        if (false == response.isSuccess()) {
                            callback.onError(response.getMsg());
                            return;
                        }

                        MembershipInfo info = response.getInfo();
                        if (info == null || info.getMembershipInfos() == null || info.getMembershipInfos().isEmpty()) {
                            // A successful response with no products is reported as an error with
                            // an empty message.
                            callback.onError("");
                        } else {
                            cachedVipList = info.getMembershipInfos();
                            callback.onLoaded(info.getMembershipInfos());
                        }
                    }

                    @Override
                    public void onError(String s) {
                        callback.onError(s);
                    }
                });

        // subscriptions may be null; the request still runs but is not registered with an owner.
        if (subscriptions != null) {
            subscriptions.addSubscription(subscription);
        }
    }


    public interface VipInfoCallback {
        void onLoaded(List<MembershipProduct> vipList);

        void onError(String vipMsg);
    }
}
