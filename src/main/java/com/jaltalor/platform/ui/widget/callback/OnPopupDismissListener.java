package com.jaltalor.platform.ui.widget.callback;

import com.jaltalor.platform.ui.widget.listener.OnDismissListener;

/**
 * SelectPopup's name for OnDismissListener.
 */
public interface OnPopupDismissListener extends OnDismissListener {
}
