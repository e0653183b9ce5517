package com.jaltalor.platform.dynamicpage.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds one banner page's view and shows an item in it.
 */
public interface ViewBinder<T> {
    /**
     * Called once per page, before bindView.
     */
    View createView(Context context);

    void bindView(Context context, int position, T data);
}
