// Stand-in for the AMap SDK's UrlTileProvider (map renderer SDK not rebuilt: the served AMap needs
// native GL): names the URL of each tile; the stand-in map fetches no tiles.
package com.amap.api.maps.model;

import java.net.URL;

public abstract class UrlTileProvider {
    private final int tileWidth;
    private final int tileHeight;

    public UrlTileProvider(int tileWidth, int tileHeight) {
        this.tileWidth = tileWidth;
        this.tileHeight = tileHeight;
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
