/*
 * Runs the two channel requests and reports their outcomes through ChannelCallback.
 * loadChannelInfo passes through a PaymentGate check before requesting the channel header, and
 * only an allowed check reaches requestChannelInfo; loadChannelInfoGated(false, ...) skips the
 * check. loadCardData requests the card page on its own. Each request's Subscription is added to
 * the SubscriptionEnable supplied by the owner.
 */
package com.jaltalor.platform.browse;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.channel.CardItem;
import com.jaltalor.platform.http.bean.channel.CardPageResponse;
import com.jaltalor.platform.http.bean.channel.ChannelResponse;
import com.jaltalor.platform.util.Logger;
import com.jaltalor.platform.viewmodel.PaymentGate;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.List;

/**
 * Loads the channel header and the channel card page. Failures go to onError or onEmpty,
 * depending on which request failed.
 */
public class ChannelLoader {
    private final SubscriptionEnable subscriptions;
    private ChannelCallback callback;

    public ChannelLoader(SubscriptionEnable subscriptions, ChannelCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    /**
     * 获取频道卡片
     */
    public void loadCardData(String channelId) {
        // Requests the first card page with fixed paging arguments; a successful response passes
        // getData().getPage().getCards() to onCardsLoaded.
        Subscription subscription = ApiFactory.Services.getChannelApi()
                .getChannelCardPage(channelId, 1, 50, 2, 20)
                .subscribeOnMainUI(new CommonObserver<CardPageResponse>() {
                    @Override
                    public void onNext(CardPageResponse response) {
                        if (!response.isSuccess()) {
                            // A failed response goes to the local onError, so it ends in onEmpty
                            // rather than callback.onError.
                            onError("");
                        } else {
                            callback.onCardsLoaded(response.getData().getPage().getCards());
                        }
                    }

                    @Override
                    public void onError(String s) {
                        // The error text is only logged; callers receive onEmpty with no message.
                        Logger.debug("ChannelFragment", "cardViewModel loadCardData()", s);
                        callback.onEmpty();
                    }
                });

        subscriptions.addSubscription(subscription);
    }

    /**
     * 加载频道信息
     */
    public void loadChannelInfo(String channelId, int delayMs) {
        // Always gated: the payment check runs before every header request made through this
        // method.
        loadChannelInfoGated(true, channelId, delayMs);
    }

    // needPayCheck 为 true 时先经过 PaymentGate 检查再请求
    public void loadChannelInfoGated(boolean needPayCheck, final String channelId, final int delayMs) {
        // Without the check, the request starts at once.
        if (!needPayCheck) {
            requestChannelInfo(channelId, delayMs);
            return;
        }

        // The header request is made only from onAllowed, so a denied check never calls the
        // channel API for this load.
        new PaymentGate(subscriptions, new PaymentGate.PaymentGateCallback() {
            @Override
            public void onAllowed() {
                requestChannelInfo(channelId, delayMs);
            }

            @Override
            public void onDenied(String s) {
                // A denial is reported like a load error, through onError.
                callback.onError(s);
            }
        }).check();
    }

    /**
     * 请求频道信息
     */
    private void requestChannelInfo(String channelId, int delayMs) {
        // The Observable is built before the delay is decided, so the optional delay wraps this
        // same request.
        Observable<ChannelResponse> observable = ApiFactory.Services.getChannelApi()
                .getChannelTop(channelId, 0, 2, 20);
        // Zero or negative delays send the request at once.
        if (delayMs > 0) {
            // 大于 0 时延迟发起请求
            observable = observable.delay(delayMs);
        }

        // A response marked unsuccessful sends its server message to onError, a transport error is
        // logged and sends onError(null), and success passes the whole response to
        // onChannelLoaded.
        Subscription subscription = observable.subscribeOnMainUI(new CommonObserver<ChannelResponse>() {
            @Override
            public void onNext(ChannelResponse response) {
                if (!response.isSuccess()) {
                    callback.onError(response.getMsg());
                    return;
                }

                callback.onChannelLoaded(response);
            }

            @Override
            public void onError(String s) {
                Logger.debug("ChannelFragment", "requestChannelInfo()", s);
                callback.onError(null);
            }
        });

        subscriptions.addSubscription(subscription);
    }

    /**
     * onCardsLoaded and onEmpty come only from loadCardData. onChannelLoaded and onError come only
     * from the header path, and onError also covers a payment denial.
     */
    public interface ChannelCallback {
        void onChannelLoaded(ChannelResponse response);

        void onCardsLoaded(List<CardItem> cards);

        void onError(String msg);

        void onEmpty();
    }
}
