package com.jaltalor.platform.util.callback;

/**
 * The order a list of tracks is shown in, handed to its rows.
 */
public interface OrderItem {
    /**
     * True when the list shows its tracks last to first.
     */
    boolean isReverseOrder();

    int getListSize();
}
