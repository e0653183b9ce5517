package com.jaltalor.platform.util.item;

/**
 * Data behind a tapped row that carries the title the opened page shows.
 */
public interface ItemDataWithTitle {
    String getTitle();
}
