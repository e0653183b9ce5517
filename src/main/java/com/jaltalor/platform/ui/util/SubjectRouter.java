/*
 * Counts clicks that each come less than a second after the one before. onClickThrottled fires
 * only once the count reaches getRequiredClicks (10 unless overridden), and the count then
 * restarts.
 */
package com.jaltalor.platform.ui.util;

import android.view.View;

/**
 * @desc 每次间隔不到1秒的连续点击达到指定次数后才回调的点击监听器
 */
public abstract class SubjectRouter implements View.OnClickListener {

    private long lastClickTime;//上次点击的时间
    private int clickCount = 0;

    protected int getRequiredClicks() {
        return 10;
    }

    public abstract void onClickThrottled(View v);

    @Override
    public final void onClick(View v) {
        // A gap of a second or more starts a new run at 1.
        if (System.currentTimeMillis() - lastClickTime < 1000L) {
            ++clickCount;
        } else {
            clickCount = 1;
        }
        lastClickTime = System.currentTimeMillis();

        int unlockClickCount = getRequiredClicks();
        if (clickCount < unlockClickCount) {
            return;
        }

        // The count is reset, so the next callback needs a full run again.
        clickCount = 0;

        onClickThrottled(v);
    }
}
