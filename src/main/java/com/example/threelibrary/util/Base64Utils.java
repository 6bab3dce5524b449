package com.example.threelibrary.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Base64Utils {

    /**
     * Base64 of the Base64 of text (URL-safe, no line breaks): "17" gives "TVRjPQ==".
     */
    public static String encodeDouble(String text) {
        int flags = Base64.URL_SAFE | Base64.NO_WRAP;
        String once = Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), flags);
        return Base64.encodeToString(once.getBytes(StandardCharsets.UTF_8), flags);
    }
}
