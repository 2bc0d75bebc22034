package com.telnedex.grandbazaar.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * A string cache of objects written as Gson JSON. Temporary entries (web service replies keyed by
 * their URL) are dropped by clearTempCache; lasting entries stay until removeCache.
 */
public class CacheManager {

    private static final String TEMP_CACHE = "com.telnedex.grandbazaar.cache.temp";
    private static final String LASTING_CACHE = "com.telnedex.grandbazaar.cache";

    private static SharedPreferences getStore(Context context, boolean temp) {
        return context.getSharedPreferences(temp ? TEMP_CACHE : LASTING_CACHE, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when there is no entry under the key.
     */
    public static String getCacheString(Context context, String key, boolean temp) {
        return getStore(context, temp).getString(key, null);
    }

    public static void setCacheObject(Context context, String key, Object value, boolean temp) {
        getStore(context, temp).edit().putString(key, new Gson().toJson(value)).commit();
    }

    public static boolean hasCache(Context context, String key) {
        return getStore(context, false).contains(key);
    }

    public static void removeCache(Context context, String key) {
        getStore(context, false).edit().remove(key).commit();
    }

    public static void clearTempCache(Context context) {
        getStore(context, true).edit().clear().commit();
    }
}
