/*
 * Passes item clicks to handleItemClick but drops repeats. A click on a different position than
 * the last passed one always passes. A click on the same position passes only when more than
 * intervalMillis has elapsed since the last passed click.
 */
package com.jaltalor.platform.ui.util;

import android.view.View;

import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 防抖动中对于每一条目的点击。
 *
 * @desc 同一条目1秒内点击多次都不会触发额外点击回调。
 */
public abstract class ThrottledItemClick<T> implements BaseRecyclerAdapter.OnItemClickListener<T> {

    public final int intervalMillis = 1000;//判断是否是同一item的点击间隔

    /**
     * Both fields change only when a click passes, so the time is measured from the last passed
     * click.
     */
    private long lastClickTime = 0;
    private int lastPosition = -1;

    @Override
    public final void onItemClick(int adapterPosition, View view, T t) {
        long now = System.currentTimeMillis();
        // Switching items passes at once and restarts the timer for the new position.
        if (lastPosition != adapterPosition) {
            lastPosition = adapterPosition;
            lastClickTime = now;

            handleItemClick(adapterPosition, view, t);
            return;//记录第一次点击
        }
        //lastPosition == adapterPosition
        if (now - lastClickTime > intervalMillis) {
            lastClickTime = now;

            handleItemClick(adapterPosition, view, t);
        }
    }

    protected abstract void handleItemClick(int adapterPosition, View view, T t);
}
