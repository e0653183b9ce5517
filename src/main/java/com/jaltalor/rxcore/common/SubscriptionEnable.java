package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;

/**
 * An owner of subscriptions: what it is given ends with it.
 */
public interface SubscriptionEnable {

    /**
     * Takes ownership: the subscription ends along with its owner.
     */
    void addSubscription(Subscription subscription);
}
