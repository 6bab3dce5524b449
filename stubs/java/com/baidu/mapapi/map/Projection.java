// Part of the stand-in for the Baidu Map SDK (map renderer SDK not rebuilt): the plain Web Mercator
// projection the stand-in MapView draws with (a world of 256 * 2^zoom pixels).
package com.baidu.mapapi.map;

final class Projection {
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    private Projection() {
    }

    /** Longitude to the world's x in 0..1. */
    static double x(double longitude) {
        return (longitude + 180d) / 360d;
    }

    /** Latitude to the world's y in 0..1 (north at 0). */
    static double y(double latitude) {
        double lat = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude)));
        return 0.5d - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360d - 180d;
    }

    static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5d - y) * 2 * Math.PI)) - Math.PI / 2);
    }

    static double scale(float zoom) {
        return 256d * Math.pow(2d, zoom);
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
