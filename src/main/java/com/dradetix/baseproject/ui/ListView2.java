package com.dradetix.baseproject.ui;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 作用:更多的列表视图操作<br>
 */
public interface ListView2<T> {
    RecyclerView.g getAdapter();

    /**
     * The type parameter T is not used by any member here.
     */
    boolean hasMore();

    boolean isLoading();

    void setLoading(boolean loading);

    boolean isEmpty();
}
