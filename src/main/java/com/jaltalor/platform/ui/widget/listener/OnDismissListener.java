package com.jaltalor.platform.ui.widget.listener;

/**
 * A popup closed, however it was closed; the argument is what the popup was showing for (may be null).
 */
public interface OnDismissListener {
    void onDismiss(Object arg);
}
