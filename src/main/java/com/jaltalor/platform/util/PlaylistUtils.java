/*
 * Runs the Converter once per item in list order and keeps only the non-null results, so the
 * output can be shorter than the input but keeps its order; every other method here simply
 * delegates to map.
 */
package com.jaltalor.platform.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a list through a Converter into a new list, leaving out the items it converts to null.
 * The names are the ones the callers use; all do the same.
 */
public final class PlaylistUtils {

    /**
     * Private, so no instance can be created from outside the class.
     */
    private PlaylistUtils() {
    }

    public static <A, B> ArrayList<B> map(Converter<? super A, ? extends B> converter, List<? extends A> list) {
        ArrayList<B> result = new ArrayList<>();
        // A null list is treated as empty: the converter is not called and an empty, modifiable
        // list is returned.
        if (list != null) {
            for (A item : list) {
                // Items are passed on as they are, null items included; results [a, null, c] give
                // a list of two.
                B converted = converter.convert(item);
                if (converted != null) {
                    result.add(converted);
                }
            }
        }
        return result;
    }

    public static <A, B> ArrayList<B> convert(Converter<? super A, ? extends B> converter, List<? extends A> list) {
        return map(converter, list);
    }

    public static <A, B> ArrayList<B> convertAll(Converter<? super A, ? extends B> converter, List<? extends A> list) {
        return map(converter, list);
    }

    public static <A, B> ArrayList<B> convertList(Converter<? super A, ? extends B> converter, List<? extends A> list) {
        return map(converter, list);
    }

    public static <A, B> ArrayList<B> toPlayables(Converter<? super A, ? extends B> converter, List<? extends A> list) {
        return map(converter, list);
    }

    public static <A, B> ArrayList<B> toPlayableList(Converter<? super A, ? extends B> converter, List<? extends A> list) {
        return map(converter, list);
    }

    public static <A, B> ArrayList<B> toPlaylist(Converter<? super A, ? extends B> converter, List<? extends A> list) {
        return map(converter, list);
    }
}
