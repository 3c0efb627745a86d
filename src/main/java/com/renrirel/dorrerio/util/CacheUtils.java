package com.renrirel.dorrerio.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small persistent key/value cache of strings, kept in its own private preferences file so it
 * outlives the screens that write it.
 */
public class CacheUtils {
    private static final String CACHE_NAME = "dorrerio_cache";

    private SharedPreferences mCache;

    private CacheUtils(Context context) {
        mCache = context.getApplicationContext().getSharedPreferences(CACHE_NAME, Context.MODE_PRIVATE);
    }

    public static CacheUtils get(Context context) {
        // A new wrapper per call; all of them read and write the same file, so values written
        // through one are seen by the others.
        return new CacheUtils(context);
    }

    /**
     * null when nothing is stored under key.
     */
    public String getAsString(String key) {
        return mCache.getString(key, null);
    }

    public void put(String key, String value) {
        // apply writes to disk in the background; getAsString sees the new value at once.
        mCache.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        mCache.edit().remove(key).apply();
    }
}
