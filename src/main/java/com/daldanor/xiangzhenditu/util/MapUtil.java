package com.daldanor.xiangzhenditu.util;

/**
 * Map helper of the track screen; TrackHomeFragment keeps a field of this type and calls nothing
 * on it.
 */
public class MapUtil {
}
