package com.jaltalor.platform.util.item;

/**
 * Data behind a tapped row that tells whether its album is paid.
 */
public interface ItemDataWithFlag {
    boolean isPaid();
}
