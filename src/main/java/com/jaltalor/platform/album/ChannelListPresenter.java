/*
 * Loads the channel list for the app key and reports it to a ChannelListCallback. The first
 * successful, non-empty result is kept in a static field shared by every instance. Later calls to
 * loadChannels, from any instance, replay that cached result through the same observer instead of
 * calling the API, so the list is not fetched again once a success is stored. Only the network
 * request's subscription is registered with the SubscriptionEnable.
 */
package com.jaltalor.platform.album;

import com.jaltalor.platform.http.ApiFactory;
import com.jaltalor.platform.http.bean.fm.channel.ChannelListResult;
import com.jaltalor.platform.util.AppConfig;
import com.jaltalor.platform.util.AppContext;
import com.jaltalor.platform.util.DisplayUtils;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

/**
 * 此类负责访问后台接口,并回调结果给调用者.
 *
 */
public class ChannelListPresenter {
    /**
     * Set only in onResult when the response succeeds with channels, so after a failure it stays
     * null and the next call tries the API again.
     */
    private static ChannelListResult cachedChannelInfo = null;
    private final SubscriptionEnable subscriptions;
    private final ChannelListCallback callback;

    public ChannelListPresenter(SubscriptionEnable subscriptions, ChannelListCallback callback) {
        this.subscriptions = subscriptions;
        this.callback = callback;
    }

    public void loadChannels() {
        CommonObserver listener = new CommonObserver() {
            public void onResult(ChannelListResult response) {
                // A successful response with no channels counts as an error and is reported with
                // the response's own error message.
                if(response.isSuccess() && !DisplayUtils.isEmpty(response.getChannels())) {
                    cachedChannelInfo = response;
                    callback.showChannels(response.getChannels());
                } else {
                    callback.showError(response.getErrorMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                callback.showError(errorMessage);
            }

            @Override
            public void onNext(Object o) {
                onResult((ChannelListResult) o);
            }
        };

        // The cached result is wrapped in an Observable so it reaches the listener the same way a
        // network answer does, and its subscription is not tracked.
        if(cachedChannelInfo != null) {
            Observable.create(new Func1() {
                @Override
                public ChannelListResult call(Object o) {
                    return cachedChannelInfo;
                }
            }).subscribeOnMainUI(listener);
        } else {
            Subscription fmChannelList = ApiFactory.Services.getOneClickApi()
                    .getFmChannelList(AppConfig.getInstance(AppContext.getApplication()).getAppKey())
                    .subscribeOnMainUI(listener);
            subscriptions.addSubscription(fmChannelList);
        }
    }

    public interface ChannelListCallback {

        void showChannels(List<ChannelListResult.ChannelItem> channels);

        void showError(String error);
    }
}
