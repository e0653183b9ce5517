package com.jaltalor.platform.util.item;

/**
 * Data behind a tapped row that carries a sub-type: 0 is an album.
 */
public interface ItemDataWithType {
    int getSubType();
}
