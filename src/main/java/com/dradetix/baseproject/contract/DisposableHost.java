/*
 * Declares one callback through which RxJava Disposables are handed to their owner.
 */
package com.dradetix.baseproject.contract;

import io.reactivex.disposables.Disposable;

public interface DisposableHost {

    // 添加需要统一管理的 Disposable
    void addDisposable(Disposable disposable);
}
