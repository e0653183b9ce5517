/*
 * Combines two zipped values by returning the first, cast to AdvertConfigBean, and discarding the
 * second, through one shared stateless instance.
 */
package com.dradetix.android.repository;

import com.dradetix.android.entity.AdvertConfigBean;

import io.reactivex.functions.BiFunction;

public final class AdvertHomeMerger implements BiFunction {

    public static final AdvertHomeMerger INSTANCE = new AdvertHomeMerger();

    private AdvertHomeMerger() {}

    @Override
    public final Object apply(Object o1, Object o2) throws Exception {
        return (AdvertConfigBean) o1;
    }
}
