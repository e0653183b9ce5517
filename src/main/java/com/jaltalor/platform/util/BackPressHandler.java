package com.jaltalor.platform.util;

/**
 * A page that may consume the back key; true means it did and the host does nothing more.
 */
public interface BackPressHandler {
    /**
     * False lets the host go on with its own back handling.
     */
    boolean handleBackPress();
}
