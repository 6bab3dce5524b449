// Stand-in for the AMap SDK's CameraUpdate (map renderer SDK not rebuilt: the served AMap needs
// native GL): a new camera position, a new centre, or bounds to fit with a padding.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng centre;
    final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng centre, LatLngBounds bounds, int padding) {
        this.position = position;
        this.centre = centre;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera this update leads to from current, in a view of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return new CameraPosition(position.target, Projection.clampZoom(position.zoom));
        }
        if (centre != null) {
            return new CameraPosition(centre, current.zoom);
        }
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double fit = Math.min((width - 2 * padding) / ((east - west) * 256d),
                (height - 2 * padding) / ((south - north) * 256d));
        float zoom = Double.isInfinite(fit) ? Projection.MAX_ZOOM : (float) (Math.log(fit) / Math.log(2d));
        LatLng target = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        return new CameraPosition(target, Projection.clampZoom(zoom));
    }
}
