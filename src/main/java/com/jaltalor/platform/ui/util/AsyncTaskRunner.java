/*
 * Runs func through the rxcore Observable and passes each result to action through
 * subscribeOnMainUI, dropping any error. The returned Subscription is the handle for that work.
 */
package com.jaltalor.platform.ui.util;

import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

public class AsyncTaskRunner {

    /**
     * 执行任务并在主线程回调结果，错误被忽略
     */
    public static <T> Subscription subscribe(Func1<Void, T> func, Action1<T> action) {
        return Observable.create(func)
                .subscribeOnMainUI(new CommonObserver<T>() {

                    @Override
                    public void onError(String s) {

                    }

                    @Override
                    public void onNext(T t) {
                        action.call(t);
                    }
                });
    }
}
