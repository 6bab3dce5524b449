package com.daldanor.xiangzhenditu.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache for the bitmaps of the home screen's animations, an eighth of the heap.
 */
public class BitmapUtil {
    public static LruCache<String, Bitmap> cache;

    public static synchronized void init() {
        if (cache == null) {
            int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
            cache = new LruCache<String, Bitmap>(maxKb / 8) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
    }
}
