// Stand-in for the AMap SDK's TileOverlayOptions (map renderer SDK not rebuilt: the served AMap
// needs native GL): kept as handed in; the caching settings have nothing to act on here.
package com.amap.api.maps.model;

public final class TileOverlayOptions {
    private UrlTileProvider tileProvider;
    private float zIndex;

    public TileOverlayOptions tileProvider(UrlTileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }

    public TileOverlayOptions diskCacheEnabled(boolean enabled) {
        return this;
    }

    public TileOverlayOptions diskCacheDir(String dir) {
        return this;
    }

    public TileOverlayOptions diskCacheSize(int size) {
        return this;
    }

    public TileOverlayOptions memoryCacheEnabled(boolean enabled) {
        return this;
    }

    public TileOverlayOptions memCacheSize(int size) {
        return this;
    }
}
