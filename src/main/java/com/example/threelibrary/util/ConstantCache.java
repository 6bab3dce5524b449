package com.example.threelibrary.util;

/**
 * Keys of the string cache (TrStatic.getCacheStr/putCacheStr).
 */
public class ConstantCache {
    /** The music service's play list, a JSON array of XimaMp3. */
    public static final String MUSICLIST = "MUSICLIST";
    /** Index of the track playing in MUSICLIST. */
    public static final String MUSICPOSITION = "MUSICPOSITION";
}
