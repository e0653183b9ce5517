/*
 * Keeps one shared instance per interface class, built once by a creator or by reflection on an
 * implementation class, then reused by later calls with the same key.
 */
package com.dradetix.baseproject.net.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于缓存动态生成的接口层实例;
 * 1、业务工程可在此处缓存动态设置的变化接口实例;
 */
public class ApiClient {
    /**
     * Keyed by the requested class, not the implementation, so later calls get the first stored
     * instance whatever implClass they pass.
     */
    private static Map<Object, Object> instances = new ConcurrentHashMap<>(32);

    public static <T> T create(final Class<T> clazz) {
        return create(clazz, clazz, null);
    }

    public static <T> T create(final Class<T> clazz, final Class<? extends T> implClass, Creator<T> creator) {
        T instance = (T) instances.get(clazz);
        if (instance == null) {
            synchronized (clazz) {
                if (instance == null) {
                    try {
                        if (creator != null) {
                            instance = creator.create();
                        } else {
                            // Needs a public no-argument constructor; on any failure the trace is
                            // printed, nothing is stored and null is returned, so the next call
                            // tries again.
                            instance = implClass.newInstance();
                        }
                        instances.put(clazz, instance);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return instance;
    }


    private interface Creator<T> {
        T create();
    }
}
