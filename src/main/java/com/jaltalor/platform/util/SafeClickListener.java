package com.jaltalor.platform.util;

import android.view.View;

/**
 * Click listener that ignores a click coming less than 1 s after the last one it passed on.
 */
public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClickTime;

    protected abstract void onSafeClick(View v);

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click passes. A click exactly 1000 ms later also
        // passes.
        if (now - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = now;
        onSafeClick(v);
    }
}
