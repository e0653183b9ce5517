package com.jaltalor.wrapper.rx2;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxBus;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.StaticObservable;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The rxcore factories on RxJava 2: create runs its function on an IO thread for each subscriber,
 * interval ticks on the main thread, and the bus hands each post to its subscribers on the posting thread.
 */
public class StaticObservableImpl implements StaticObservable {

    @Override
    public <T> Observable<T> create(final Func1<Void, T> onSubscribe) {
        return new ObservableImpl<>(io.reactivex.Observable.create((ObservableEmitter<Object> emitter) -> {
            Object value;
            try {
                // A null result is wrapped, since RxJava 2 rejects null items.
                value = ObservableImpl.wrap(onSubscribe.call(null));
            } catch (Throwable e) {
                // After an unsubscribe (which interrupts the running call) the error goes nowhere.
                emitter.tryOnError(e);
                return;
            }
            // One item, then completion. Each subscriber runs the function again.
            emitter.onNext(value);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io()));
    }

    @Override
    public RxBus createRxBus() {
        return new Bus();
    }

    @Override
    public Observable<Long> interval(long initialDelay, long delay, TimeUnit unit) {
        // Ticks are Longs; the cast lets them travel as Object like every other source.
        return new ObservableImpl<>(io.reactivex.Observable.interval(initialDelay, delay, unit, AndroidSchedulers.mainThread())
                .cast(Object.class));
    }

    private static class Bus implements RxBus {
        /**
         * toSerialized makes posts from several threads safe. A PublishSubject replays nothing to
         * later subscribers.
         */
        private final Subject<RxMessage> subject = PublishSubject.<RxMessage>create().toSerialized();

        @Override
        public <T> Observable<T> toObservable(final int eventType, final Class<T> eventClass) {
            // Posts of other types are skipped, as is content that is not an eventClass. Null
            // content is always skipped.
            return new ObservableImpl<>(subject.filter(message -> message.getCode() == eventType
                    && eventClass.isInstance(message.getObject())).map(RxMessage::getObject));
        }

        @Override
        public void post(int eventType, Object content) {
            subject.onNext(new RxMessage(eventType, content));
        }
    }
}
