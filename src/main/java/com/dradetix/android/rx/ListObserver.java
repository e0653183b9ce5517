package com.dradetix.android.rx;

import com.dradetix.baseproject.contract.DisposableHost;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * Observer of one request: a host screen that keeps disposables (activity or fragment; may be null) releases the
 * subscription when it is destroyed, each value goes to onSuccess (or onResult) and an error is logged.
 */
public abstract class ListObserver<T> implements Observer<T> {

    /**
     * Typed Object, so any host may be passed; only a DisposableHost gets the subscription.
     */
    private final Object host;

    public ListObserver(Object host) {
        this.host = host;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Without such a host, nothing disposes the subscription early.
        if (host instanceof DisposableHost) {
            ((DisposableHost) host).addDisposable(d);
        }
    }

    /**
     * The chain is onNext, onSuccess, onResult. Overriding onSuccess without calling super skips
     * onResult.
     */
    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * Hands the value on to onResult, the name the Bluetooth classes override.
     */
    protected void onSuccess(T t) {
        onResult(t);
    }

    protected void onResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
        Timber.e(e);
    }

    @Override
    public void onComplete() {
    }
}
