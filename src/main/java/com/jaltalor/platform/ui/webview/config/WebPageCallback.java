/*
 * Declares the events a web page raises toward its host: purchases, login and logout, page jumps,
 * load completion and subscription checks. It also lets the host register a listener for user info
 * changes.
 */
package com.jaltalor.platform.ui.webview.config;

import android.app.Activity;

import com.jaltalor.platform.common.cache.AuthToken;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.common.SubscriptionEnable;

public interface WebPageCallback {
    void onBuyRequest(int itemType, String payContent, int albumType, String payTitle, String payCoverUrl, float payPrice);

    void onLogout();

    void onLoginSuccess(AuthToken data, UserProfile profile);

    void onJumpPageRequest(int type, String albumKindKey, String name);

    void onPageFinished();

    void setUserInfoListener(UserInfoListener listener);

    /**
     * Registered through setUserInfoListener and called after user details change.
     */
    public interface UserInfoListener {
        void onUserInfoUpdated();
    }

    void onSubscriptionRequired(Activity activity, SubscriptionEnable subscriptionEnable);
}
