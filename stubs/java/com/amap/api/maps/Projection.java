// Part of the stand-in for the AMap SDK (map renderer SDK not rebuilt: the served AMap needs native
// GL): the plain Web Mercator projection the stand-in MapView draws with (256 * 2^zoom pixels).
package com.amap.api.maps;

final class Projection {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private Projection() {
    }

    static double x(double longitude) {
        return (longitude + 180d) / 360d;
    }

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
