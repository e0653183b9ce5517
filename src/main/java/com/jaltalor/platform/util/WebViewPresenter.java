/*
 * Handles callbacks from an in-app web page. It saves or clears the session on login and logout
 * and posts matching events on event bus channel 1. It also routes jump requests to the channel
 * navigator and relays login events to a registered listener. onSubscriptionRequired must run
 * first, because the jump, listener and finish callbacks use the activity it stores, and
 * subscribeEvents adds to its subscription container.
 */
package com.jaltalor.platform.util;

import android.app.Activity;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.sdk.channel.ChannelNavigator;
import com.jaltalor.platform.sdk.event.RxEventBus;
import com.jaltalor.platform.sdk.event.RxEventMessage;
import com.jaltalor.platform.ui.webview.config.WebPageCallback;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;

public class WebViewPresenter implements WebPageCallback{
    private Activity activity;
    private SubscriptionEnable subscriptions;
    private UserInfoListener listener;
    private boolean subscribed = false;

    private void subscribeEvents() {
        // The flag keeps a single bus subscription however often a listener is set. The
        // subscription reads the listener field when an event arrives, so the latest listener
        // receives updates.
        if (subscribed) return;
        subscribed = true;

        Subscription subscription = RxEventBus.getInstance().toObservable(1, RxEventMessage.class)
                .subscribe(new Action1<RxEventMessage>() {
                    @Override
                    public void call(RxEventMessage data) {
                        // Only code 1, posted by onLoginSuccess, reaches the listener; the code 4
                        // posted on logout is ignored here.
                        if (data.getCode() == 1 && listener != null)
                            listener.onUserInfoUpdated();
                    }
                });
        subscriptions.addSubscription(subscription);
    }

    @Override
    public void onLogout() {
        SessionManager.getInstance().clearSession();

        RxEventBus.getInstance().post(1, new RxEventMessage(4, null));
    }

    @Override
    public void onBuyRequest(int productType, String productId, int cutPrice, String channelId, String orderPid, float originPrice) {
    }

    @Override
    public void onJumpPageRequest(int code, String url, String extra) {
        ChannelNavigator.Holder.instance.registerPush(activity, code, url, extra);
    }

    @Override
    public void onSubscriptionRequired(Activity activity, SubscriptionEnable subscriptions) {
        this.activity = activity;
        this.subscriptions = subscriptions;
    }

    @Override
    public void onLoginSuccess(AuthToken authToken, UserProfile profile) {
        SessionManager.getInstance().setCredential(authToken);
        SessionManager.getInstance().setProfile(profile);

        RxEventBus.getInstance().post(1, new RxEventMessage(1, null));
    }

    @Override
    public void setUserInfoListener(UserInfoListener listener) {
        ChannelNavigator.Holder.instance.resetImmersive(activity);

        this.listener = listener;
        subscribeEvents();
    }

    @Override
    public void onPageFinished() {
        activity.finish();
    }
}
