/*
 * Process-wide event bus over a single RxBus. post sends content tagged with an int event type,
 * and toObservable gives a stream for one type and class. getInstance uses double-checked locking,
 * and the volatile field ensures other threads see a fully built instance.
 */
package com.jaltalor.platform.sdk.event;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxBus;

/**
 * 事件分发总线
 */
public class RxEventBus {
    private volatile static RxEventBus instance;
    private final RxBus bus = Observable.createRxBus();

    private RxEventBus() {
    }

    public static RxEventBus getInstance() {
        if (instance == null) {
            synchronized (RxEventBus.class) {
                if (instance == null) {
                    instance = new RxEventBus();
                }
            }
        }
        return instance;
    }

    /**
     * Forwards the type and class to the bus, which yields the stream of matching posts.
     */
    public <T> Observable<T> toObservable(int eventType, Class<T> eventClass) {
        return bus.toObservable(eventType, eventClass);
    }

    public void post(int eventType, Object content) {
        bus.post(eventType, content);
    }

}
