/*
 * Guards its list and flag with its own lock. Members are always unsubscribed after the lock is
 * released, from a copy or a single late addition.
 */
package com.jaltalor.rxcore.subscriptions;

import com.jaltalor.rxcore.Subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds subscriptions to end together. Once unsubscribed, it ends each one added later at once.
 */
public class CompositeSubscription {
    private final List<Subscription> subscriptions = new ArrayList<>();
    private boolean unsubscribed;

    public void add(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        synchronized (this) {
            if (!unsubscribed) {
                subscriptions.add(subscription);
                return;
            }
        }
        // Reached only once unsubscribed: the late subscription is ended at once, outside the
        // lock.
        subscription.unsubscribe();
    }

    public synchronized boolean hasSubscriptions() {
        return !subscriptions.isEmpty();
    }

    public void unsubscribe() {
        List<Subscription> ended;
        synchronized (this) {
            unsubscribed = true;
            // Copy then clear, so this call ends each held subscription once and leaves the list
            // empty. A second call finds nothing left to end.
            ended = new ArrayList<>(subscriptions);
            subscriptions.clear();
        }
        for (Subscription subscription : ended) {
            subscription.unsubscribe();
        }
    }
}
