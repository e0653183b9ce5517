/*
 * Tells a caller whether an album counts as bought. Only albums of type 4098 need a check. Among
 * those, a VIP-free album with an active VIP session is answered at once. Any other 4098 album is
 * checked through a HasBoughtAlbumChecker that shares the holder cleared by cancel(). Every album
 * of another type is answered true right away.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.pay.HasBoughtAlbumChecker;
import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.SessionManager;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

/**
 * 实现判断专辑是否已购买功能。
 */
public class HasBoughtAlbumRequest implements XmlyRequest, BoughtAlbum {

    private final SimpleSubscriptionEnable subscriptions = new SimpleSubscriptionEnable();

    public XmlyRequest checkBought(AlbumCore album, final HasBoughtAlbumCallback callback) {
        // 仅 4098 类型的专辑需要查询购买状态，其余类型视为已购买
        if (album.getType() == 4098) {
            // Answered synchronously, before checkBought returns, and without a network check.
            if (album.isVipFree() && SessionManager.isVipActive()) {
                callback.onSuccess(true);
                return this;
            }
            // A new checker per call, all sharing one subscription holder.
            HasBoughtAlbumChecker checker = new HasBoughtAlbumChecker(subscriptions,
                    new HasBoughtAlbumChecker.PayStatusCallback() {
                        @Override
                        public void onFailure(String errorMessage) {
                            callback.onFailure(new JaltalorException(errorMessage));
                        }

                        @Override
                        public void onSuccess(boolean hasBought, String productId) {
                            callback.onSuccess(hasBought);
                        }
                    });
            checker.check(album.getAlbumId());
        } else {
            // For example, an album of type 4097 gets onSuccess(true) synchronously, before
            // checkBought returns.
            callback.onSuccess(true);
        }
        return this;
    }

    @Override
    public void cancel() {
        subscriptions.removeSubscription();
    }
}
