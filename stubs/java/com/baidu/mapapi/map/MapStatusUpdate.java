// Stand-in for the Baidu Map SDK's MapStatusUpdate (map renderer SDK not rebuilt): a new status, or
// bounds to fit into the map view.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
    private final MapStatus status;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    /** The status this update leads to from current, in a view of width x height pixels. */
    MapStatus apply(MapStatus current, int width, int height) {
        if (bounds == null) {
            return new MapStatus(status.target != null ? status.target : current.target,
                    Float.isNaN(status.zoom) ? current.zoom : Projection.clampZoom(status.zoom));
        }
        double west = Projection.x(bounds.southwest.longitude);
        double east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude);
        double south = Projection.y(bounds.southwest.latitude);
        double fit = Math.min(width / ((east - west) * 256d), height / ((south - north) * 256d));
        float zoom = Double.isInfinite(fit) ? Projection.MAX_ZOOM : (float) (Math.log(fit) / Math.log(2d));
        LatLng centre = new LatLng(Projection.latitude((north + south) / 2), Projection.longitude((west + east) / 2));
        return new MapStatus(centre, Projection.clampZoom(zoom));
    }
}
