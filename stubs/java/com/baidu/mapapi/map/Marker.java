// Stand-in for the Baidu Map SDK's Marker (map renderer SDK not rebuilt): an icon at a point,
// turned counter-clockwise by rotate degrees, with an optional info window.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private volatile LatLng position;
    private volatile float rotate;
    final BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;
    volatile InfoWindow infoWindow;

    Marker(LatLng position, float rotate, BitmapDescriptor icon, float anchorX, float anchorY) {
        this.position = position;
        this.rotate = rotate;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    /** Moves the marker and the info window it shows. */
    public void setPositionWithInfoWindow(LatLng position) {
        this.position = position;
        if (infoWindow != null) {
            infoWindow.position = position;
        }
        changed();
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        changed();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        changed();
    }
}
