// Stand-in for the AMap SDK's CameraUpdateFactory (map renderer SDK not rebuilt: the served AMap
// needs native GL).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null, null, 0);
    }

    /** Moves the centre and keeps the zoom. */
    public static CameraUpdate newLatLng(LatLng centre) {
        return new CameraUpdate(null, centre, null, 0);
    }

    /** Centres the bounds and takes the largest zoom that shows them whole inside padding pixels. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, null, bounds, padding);
    }
}
