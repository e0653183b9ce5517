package com.jaltalor.platform.util;

/**
 * Turns one data type into another, e.g. a server bean into a player item.
 */
public interface Converter<A, B> {
    /**
     * How a null raw is handled is up to each implementation.
     */
    B convert(A raw);
}
