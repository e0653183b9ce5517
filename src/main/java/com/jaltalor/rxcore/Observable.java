/*
 * Static factories build streams through a backend picked once at run time, based on which RxJava
 * Observable class can be loaded, and every factory call passes straight to that backend. The
 * chosen StaticObservable is held in one static field, so all callers in the process share the
 * same backend after the first call. The instance operators are abstract, so each backend supplies
 * its own subclass that implements them.
 */
package com.jaltalor.rxcore;

import android.util.Log;

import com.jaltalor.reflect.ClassLoaderUtil;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.concurrent.TimeUnit;

public abstract class Observable<T> {

    /**
     * Stays null until the first factory call, then is never reassigned, so a later change to the
     * class path has no effect.
     */
    private static StaticObservable staticObservable;

    /**
     * Probes 1.x, then 2.x, then 3.x, and the first match wins, so 1.x is preferred when several
     * are present. If none match, the field stays null and every later factory call logs and
     * throws again.
     */
    private static void checkStaticObservable() {
        if (null == staticObservable) {
            if (ClassLoaderUtil.hasClass("rx.Observable")) {
                // The 1.x wrapper is not built here (no RxJava 1 on the class path), so it is created
                // from its class name like the 3.x one.
                staticObservable = (StaticObservable) ClassLoaderUtil.newInstance("com.jaltalor.wrapper.rx.StaticObservableImpl");
            } else if (ClassLoaderUtil.hasClass("io.reactivex.Observable")) {
                // Unlike the other two branches, the 2.x wrapper is referenced directly, so it
                // must be compiled into the program.
                staticObservable = new com.jaltalor.wrapper.rx2.StaticObservableImpl();
            } else if (ClassLoaderUtil.hasClass("io.reactivex.rxjava3.core.Observable")) {
                // The 3.x wrapper is created from its class name through ClassLoaderUtil too.
                staticObservable = (StaticObservable) ClassLoaderUtil.newInstance("com.jaltalor.wrapper.rx3.StaticObservableImpl");
            } else {
                RuntimeException exception = new RuntimeException("RxJava not exist. please setting 1.xx or 2.xx version.");
                Log.e("JaltalorPlatformTAG", "RxCore checkStaticObservable()", exception);
                throw exception;
            }
        }
    }

    /**
     * Every factory calls checkStaticObservable first; without it the first call would dereference
     * a null backend.
     */
    public static <T> Observable<T> create(Func1<Void, T> onSubscribe) {
        checkStaticObservable();
        return staticObservable.create(onSubscribe);
    }

    public static RxBus createRxBus() {
        checkStaticObservable();
        return staticObservable.createRxBus();
    }

    public static Observable<Long> interval(long initialDelay, long delay, TimeUnit unit) {
        checkStaticObservable();
        return staticObservable.interval(initialDelay, delay, unit);
    }

    public abstract Observable<T> delay(long time);

    public abstract <R> Observable<R> flatMap(Func1<? super T, ? extends Observable<? extends R>> func);

    public abstract Subscription subscribeOnMainUI(Observer<? super T> subscriber);

    public abstract Subscription subscribe(Observer<? super T> subscriber);

    public abstract Subscription subscribe(Action1<? super T> onNext);
}
