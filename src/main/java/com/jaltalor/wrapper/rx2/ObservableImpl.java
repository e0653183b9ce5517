/*
 * Wraps an RxJava 2 Observable of Object, and each operator returns a new wrapper around the
 * derived RxJava stream. Items stay wrapped inside RxJava and are unwrapped only where they reach
 * a function or a subscriber. Each subscribe turns RxJava's Disposable into an rxcore
 * Subscription.
 */
package com.jaltalor.wrapper.rx2;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * The rxcore Observable on RxJava 2. RxJava 2 carries no null items, so a null travels as {@link #NULL}
 * and is handed to subscribers as null again.
 */
public class ObservableImpl<T> extends Observable<T> {
    /**
     * Compared by identity, so no real item can be mistaken for it.
     */
    static final Object NULL = new Object();

    /**
     * Package-visible so flatMap can take the stream out of the inner wrapper.
     */
    final io.reactivex.Observable<Object> source;

    ObservableImpl(io.reactivex.Observable<Object> source) {
        this.source = source;
    }

    static Object wrap(Object value) {
        return value == null ? NULL : value;
    }

    @SuppressWarnings("unchecked")
    static <T> T unwrap(Object value) {
        return value == NULL ? null : (T) value;
    }

    @Override
    public Observable<T> delay(long time) {
        // time is in milliseconds. RxJava's delay without a scheduler moves items onto its
        // computation scheduler.
        return new ObservableImpl<>(source.delay(time, TimeUnit.MILLISECONDS));
    }

    @Override
    public <R> Observable<R> flatMap(final Func1<? super T, ? extends Observable<? extends R>> func) {
        // The function's result is cast to ObservableImpl, so it must come from this backend or a
        // ClassCastException is thrown. Inner streams are merged as RxJava flatMap merges them.
        return new ObservableImpl<>(source.flatMap(value -> ((ObservableImpl<?>) func.call(ObservableImpl.<T>unwrap(value))).source));
    }

    @Override
    public Subscription subscribeOnMainUI(Observer<? super T> subscriber) {
        // Only the callbacks move to the Android main thread; where the source runs is unchanged.
        return subscribe(source.observeOn(AndroidSchedulers.mainThread()), subscriber);
    }

    @Override
    public Subscription subscribe(Observer<? super T> subscriber) {
        return subscribe(source, subscriber);
    }

    @Override
    public Subscription subscribe(final Action1<? super T> onNext) {
        // No error handler is passed, so RxJava sends an onError to its global error handler.
        return subscription(source.subscribe(value -> onNext.call(ObservableImpl.<T>unwrap(value))));
    }

    private Subscription subscribe(io.reactivex.Observable<Object> from, final Observer<? super T> subscriber) {
        // Each item is unwrapped so subscribers see null where NULL travelled.
        return subscription(from.subscribe(value -> subscriber.onNext(ObservableImpl.<T>unwrap(value)),
                subscriber::onError, subscriber::onCompleted));
    }

    /**
     * unsubscribe disposes the RxJava subscription, and isUnsubscribed reads its disposed state.
     */
    private static Subscription subscription(final Disposable disposable) {
        return new Subscription() {
            @Override
            public void unsubscribe() {
                disposable.dispose();
            }

            @Override
            public boolean isUnsubscribed() {
                return disposable.isDisposed();
            }
        };
    }
}
