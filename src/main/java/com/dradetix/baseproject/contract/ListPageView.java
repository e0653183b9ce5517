package com.dradetix.baseproject.contract;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 作用:更多的列表视图操作<br>
 */
public interface ListPageView<T> {
    RecyclerView.Adapter createAdapter();

    /**
     * The type parameter T is not used by any member here.
     */
    boolean isRefreshEnabled();

    boolean isShowLoadPage();

    void loadData(boolean isRefresh);

    boolean isLoadMoreEnabled();

    boolean isDividerEnabled();
}
