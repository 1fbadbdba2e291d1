/*
 * Synchronized in-memory map of shared objects, emptied by FbDataSource.clearUserCache; HashMap
 * accepts null keys and values.
 */
package com.vallenix.android.common.dataSource;

import java.util.HashMap;
import java.util.Map;

/** 内存里的缓存；clear() 在清除用户缓存时调用 */
public class FbMemStore {
    private final Map<String, Object> cache = new HashMap<String, Object>();

    public synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    public synchronized void clear() {
        cache.clear();
    }
}
