package com.example.threelibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Beans kept as gson JSON in the SharedPreferences file "share" (keys "mail", "cunList",
 * "userinfo").
 */
public class SharedPreferenceUtil {
    private static final Gson gson = new Gson();

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    /**
     * Stores bean as JSON under key; null removes the key.
     */
    public static void putBean(Context context, String key, Object bean) {
        if (bean == null) {
            preferences(context).edit().remove(key).apply();
        } else {
            preferences(context).edit().putString(key, gson.toJson(bean)).apply();
        }
    }

    /**
     * The bean stored under key, or null when there is none.
     */
    public static <T> T getBean(Context context, String key, Class<T> clazz) {
        String json = getJson(context, key);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }

    /**
     * The JSON stored under key, or null; for beans with type arguments (the ResultBean of
     * "cunList").
     */
    static String getJson(Context context, String key) {
        return preferences(context).getString(key, null);
    }
}
