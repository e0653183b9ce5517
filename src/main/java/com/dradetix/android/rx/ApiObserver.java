package com.dradetix.android.rx;

import com.dradetix.baseproject.contract.BaseView;
import com.dradetix.baseproject.contract.DisposableHost;

/**
 * Observer of one request whose errors are also shown to the user through the view.
 */
public abstract class ApiObserver<T> extends ListObserver<T> {

    private final BaseView view;

    public ApiObserver(DisposableHost host, BaseView view) {
        super(host);
        this.view = view;
    }

    @Override
    public void onError(Throwable e) {
        // Logs first, then shows the message, which may be null; with a null view it only logs.
        super.onError(e);
        if (view != null) {
            view.showMessage(e.getMessage(), false);
        }
    }
}
