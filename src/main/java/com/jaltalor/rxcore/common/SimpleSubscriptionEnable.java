/*
 * Gathers subscriptions into a CompositeSubscription that is created on the first add.
 * removeSubscription detaches that set under the lock and ends it outside the lock, so a later add
 * starts a new set.
 */
package com.jaltalor.rxcore.common;

import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

/**
 * Keeps the subscriptions it is given until removeSubscription ends them all; it can be used again after.
 */
public class SimpleSubscriptionEnable implements SubscriptionEnable {
    /**
     * Null before the first add and again after each removeSubscription.
     */
    private CompositeSubscription subscriptions;

    @Override
    public synchronized void addSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    public void removeSubscription() {
        CompositeSubscription ended;
        synchronized (this) {
            ended = subscriptions;
            subscriptions = null;
        }
        // Unsubscribing outside the lock keeps the members' unsubscribe code from running while
        // this object is locked.
        if (ended != null) {
            ended.unsubscribe();
        }
    }

    public void destroySubscription() {
        removeSubscription();
    }
}
