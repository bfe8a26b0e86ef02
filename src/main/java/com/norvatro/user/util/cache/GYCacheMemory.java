/*
 * Keeps app-wide key/value data in memory through the utilcode library's static cache, behind a
 * lazily created singleton. init builds a CacheMemoryUtils holding at most the given number of
 * entries and installs it as the static default. setData, getData and clear all act on whatever
 * cache that default currently points to.
 */
package com.norvatro.user.util.cache;

import com.blankj.utilcode.util.CacheMemoryStaticUtils;
import com.blankj.utilcode.util.CacheMemoryUtils;

/**
 * <p>
 * 内存缓存 工具类,这个工具会保存上限1024条数据,但可以修改
 */
public class GYCacheMemory {
    /**
     * Entry limit passed to init by ShareAndMemoryDoubleCheckUtils.
     */
    public static final int DEFAULT_MAX_CACHE_SIZE = 1024;

    // 单例实例
    private static volatile GYCacheMemory sInstance;

    private GYCacheMemory() {
    }

    /**
     * Double-checked locking: the volatile field plus the second null check inside the lock make
     * sure only one instance is created when threads race.
     */
    public static GYCacheMemory getInstance() {
        if (sInstance == null) {
            synchronized (GYCacheMemory.class) {
                if (sInstance == null) {
                    sInstance = new GYCacheMemory();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the static default cache, so later calls go to a cache limited to maxCacheSize
     * entries.
     */
    public void init(int maxCacheSize) {
        CacheMemoryUtils cacheMemoryUtils = CacheMemoryUtils.getInstance(maxCacheSize);
        CacheMemoryStaticUtils.setDefaultCacheMemoryUtils(cacheMemoryUtils);
    }

    /**
     * 存数据
     */
    public void setData(String key, Object value) {
        CacheMemoryStaticUtils.put(key, value);
    }

    /**
     * 取数据
     */
    public <T> T getData(String key, T defaultValue) {
        return CacheMemoryStaticUtils.get(key, defaultValue);
    }

    public void clear() {
        CacheMemoryStaticUtils.clear();
    }
}
