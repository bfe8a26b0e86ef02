/*
 * Two-layer cache: writes go to the in-memory GYCacheMemory and, for String, Integer and Boolean
 * values, also to SharedPreferences through SharedPrefsUtils. Reads try memory first, fall back to
 * SharedPreferences on a miss, and copy any value found there back into memory. The isInStorage
 * flag is passed straight to SharedPrefsUtils, so a key must be read with the same flag it was
 * written with. The constructor resizes the shared memory cache, so the singleton must be created
 * before memory entries are relied on.
 */
package com.norvatro.user.util.cache;

import android.content.Context;
import android.util.Log;

import com.norvatro.user.MyApp;
import com.norvatro.user.util.SharedPrefsUtils;

/**
 * <pre>
 *     desc   : 高级缓存的高级类, 双缓存存在, 单例模式
 *     desc   : 我们约定: 数据存单次的时候存一份内存一份sp, 取的时候先从内存取,如果没有才从sp取
 */
public class ShareAndMemoryDoubleCheckUtils {

    // 单例实例
    private static volatile ShareAndMemoryDoubleCheckUtils sInstance;

    // 打印标签
    private static final String TAG = "Cache";

    private GYCacheMemory mMemoryCache;// 内存缓存
    private SharedPrefsUtils mShareCache;// 硬盘缓存

    public static ShareAndMemoryDoubleCheckUtils getInstance() {
        if (sInstance == null) {
            synchronized (ShareAndMemoryDoubleCheckUtils.class) {
                if (sInstance == null) {
                    sInstance = new ShareAndMemoryDoubleCheckUtils();
                }
            }
        }
        return sInstance;
    }

    /**
     * Sizes the shared memory cache to 1024 entries when the singleton is first built.
     */
    private ShareAndMemoryDoubleCheckUtils() {
        mMemoryCache = GYCacheMemory.getInstance();
        mMemoryCache.init(GYCacheMemory.DEFAULT_MAX_CACHE_SIZE);
    }

    /****************************** "SET" ******************************/

    // 存数据(数据, 存储内容, context)
    public void setData(Context context, String key, Object value) {
        // Writes in the default scope, where isInStorage is false.
        setData(context, key, value, false);
    }

    // 存数据(数据, 存储内容, context, 是否存入应用级缓存)
    public void setData(Context context, String key, Object value, boolean isInStorage) {
        // Memory is written for every type, before the context fallback and type check.
        mMemoryCache.setData(key, value);// setData
        if (context == null) {
            context = MyApp.getAppContext();
        }

        // The preference setter is picked by the runtime class name, so any other type, such as a
        // Long, is kept only in memory and is gone once memory is cleared.
        String tempType = value.getClass().getSimpleName();
        if ("String".equals(tempType)) {
            SharedPrefsUtils.setStringPreference(context, key, (String) value, isInStorage);
        } else if ("Integer".equals(tempType)) {
            SharedPrefsUtils.setIntegerPreference(context, key, (Integer) value, isInStorage);
        } else if ("Boolean".equals(tempType)) {
            SharedPrefsUtils.setBooleanPreference(context, key, (Boolean) value, isInStorage);
        }
    }
    /****************************** "GET" ******************************/


    // 取数据(获取数据, 存储内容, context)
    public Object getData(Context context, String key, Object defaultValue) {
        return getData(context, key, defaultValue, false);
    }

    // 取数据(数据, 默认值, context, 是否从应用级缓存读取)
    public Object getData(Context context, String key, Object defaultValue, boolean isInStorage) {
        // A miss is found by reference: null, or the very defaultValue object given back. A stored
        // value that is a different object equal to the default still counts as a hit.
        Object value = mMemoryCache.getData(key, defaultValue);
        // 只要内存没取到就去SharePPreferenced取
        if (value == null || value == defaultValue) {
            if (context == null) {
                context = MyApp.getAppContext();
            }
            // The fallback type comes from defaultValue, not the stored value. For example, a
            // default of "" sends the read to getStringPreference. For any other type, value stays
            // as the memory result.
            String tempType = defaultValue.getClass().getSimpleName();
            if ("String".equals(tempType)) {
                value = SharedPrefsUtils.getStringPreference(context, key, (String) defaultValue, isInStorage);
            } else if ("Integer".equals(tempType)) {
                value = SharedPrefsUtils.getIntegerPreference(context, key, (Integer) defaultValue, isInStorage);
            } else if ("Boolean".equals(tempType)) {
                value = SharedPrefsUtils.getBooleanPreference(context, key, (Boolean) defaultValue, isInStorage);
            }

            // Backfills memory only when the preference read returned something other than the
            // default object. This way a key that was never stored does not add a default entry to
            // memory.
            if (value != null && value != defaultValue) {
                // 把内存缓存 补上
                mMemoryCache.setData(key, value);
            }
            Log.d(TAG, "data from SharePre: " + key);

        } else {
            Log.d(TAG, "data from memoryCache: " + key);

        }
        return value;

    }

    /****************************** "CLEAR" ******************************/
    // 清除内存缓存和存储缓存
    public void clear() {
        mMemoryCache.clear();
        // Clears the preference data through SharedPrefsUtils with a null context.
        SharedPrefsUtils.clear(null);
    }

    // 清除内存缓存,不清除存储缓存,这样内存缓存会消失,但仍然可以从存储区读
    public void clearMemoryCache() {
        // Later getData calls refill memory from preferences, one key at a time.
        mMemoryCache.clear();
    }


}
