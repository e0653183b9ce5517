/*
 * Minimal key-value cache contract; ServiceFactory stores its services through the LruCache
 * implementation.
 */
package com.dradetix.baseproject.service.cache;

/**
 * 为方便扩展接口的共性、独特性统一管理;
 */
public interface Cache<K, V> {
    V get(K k);

    V put(K k, V v);
}
