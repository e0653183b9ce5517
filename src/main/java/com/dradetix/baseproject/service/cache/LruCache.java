/*
 * Bounded map that evicts least recently accessed entries once the summed entry sizes exceed
 * maxSize; sizeOf defaults to 1, so size is the entry count.
 */
package com.dradetix.baseproject.service.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取service时候使用的LRU缓存;
 * 构造方法中传入最大缓存个数;
 */
public class LruCache<K, V> implements Cache<K, V> {
    private final LinkedHashMap<K, V> map;
    private int maxSize;
    private int size;

    public LruCache(int maxSize) {
        // The true flag orders entries by access, so get also refreshes an entry and the
        // iterator's first entry is the least recently used one.
        map = new LinkedHashMap<>(100, 0.75f, true);
        size = 0;
        this.maxSize = maxSize;
    }

    /**
     * 按照最大容量截取队列;
     */
    private void trimToMaxSize() {
        trimTo(maxSize);
    }

    protected int sizeOf(V value) {
        return 1;
    }


    protected void entryRemoved(K key, V oldValue) {
    }

    protected synchronized void trimTo(int maxSize) {
        while (size > maxSize) {
            //取最久未访问的元素;
            final Map.Entry<K, V> toEvict = map.entrySet().iterator().next();
            final V value = toEvict.getValue();
            size -= sizeOf(value);
            final K key = toEvict.getKey();
            //移除最久未访问的元素
            map.remove(key);
            entryRemoved(key, value);
        }

    }

    @Override
    public synchronized V get(K k) {
        return map.get(k);
    }

    @Override
    public synchronized V put(K k, V v) {
        // With the default size of 1, a maxSize of 1 or less rejects every value.
        if (sizeOf(v) >= maxSize) {
            entryRemoved(k, v);
            //没有添加到缓存中，返回null；
            return null;
        }
        final V previous = map.put(k, v);
        if (v != null) {
            size += sizeOf(v);
        }
        if (previous != null) {
            size -= sizeOf(previous);
        }
        // Example with maxSize 3: put a, b, c, then get a, then put d; size reaches 4 and b is
        // evicted.
        trimToMaxSize();
        return previous;
    }
}
