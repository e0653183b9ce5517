package com.jaltalor.rxcore;

import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

/**
 * The static factories of {@link Observable}, given by the RxJava backend on the class path.
 */
public interface StaticObservable {

    <T> Observable<T> create(Func1<Void, T> onSubscribe);

    /**
     * Each call gives a separate bus; posts on one never reach another.
     */
    RxBus createRxBus();

    Observable<Long> interval(long initialDelay, long delay, TimeUnit unit);
}
