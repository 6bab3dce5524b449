// Stand-in for the Baidu Map SDK's SDKInitializer (map renderer SDK not rebuilt): there is no
// engine to start; it keeps the coordinate type the app asks for.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static CoordType coordType = CoordType.BD09LL;

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
        coordType = type;
    }
}
