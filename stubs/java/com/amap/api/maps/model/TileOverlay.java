// Stand-in for the AMap SDK's TileOverlay (map renderer SDK not rebuilt: the served AMap needs
// native GL): a tile layer added to a map.
package com.amap.api.maps.model;

public final class TileOverlay {
    private final TileOverlayOptions options;
    private float zIndex;

    public TileOverlay(TileOverlayOptions options) {
        this.options = options;
        this.zIndex = options.getZIndex();
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public float getZIndex() {
        return zIndex;
    }
}
