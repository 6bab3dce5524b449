package com.example.threelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string cache, kept in the SharedPreferences file "cache". It holds settings (consent
 * under "friendsMessage", the signed-in user's "uuid", map settings) and the last network answer
 * of each GET request (keyed by the request's url with its query).
 */
public class CacheController {
    private final SharedPreferences preferences;

    public CacheController(Context context) {
        preferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when the key has none.
     */
    public String getCache(String key) {
        return preferences.getString(key, null);
    }

    /**
     * Stores value under key; null removes the key.
     */
    public void putCache(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }
}
