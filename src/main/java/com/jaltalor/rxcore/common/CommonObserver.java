/*
 * Observer base that ignores completion and logs each Throwable before passing only its message,
 * which may be null, to onError(String).
 */
package com.jaltalor.rxcore.common;

import android.util.Log;

import com.jaltalor.rxcore.Observer;

public abstract class CommonObserver<T> implements Observer<T> {

    @Override
    public void onCompleted() {
    }

    public abstract void onError(String msg);

    @Override
    public void onError(Throwable error) {
        Log.w("RxCore", "onError()", error);
        onError(error.getMessage());
    }
}
