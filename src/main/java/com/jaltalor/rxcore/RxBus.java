package com.jaltalor.rxcore;

/**
 * An event bus: each post carries an event type and a content object.
 */
public interface RxBus {

    /**
     * Emits the content of each later post with this event type whose content is an eventClass.
     */
    <T> Observable<T> toObservable(int eventType, Class<T> eventClass);

    /**
     * Only observables already subscribed receive the post; nothing is replayed.
     */
    void post(int eventType, Object content);
}
