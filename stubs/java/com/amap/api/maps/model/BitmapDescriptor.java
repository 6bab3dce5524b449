// Stand-in for the AMap SDK's BitmapDescriptor (map renderer SDK not rebuilt: the served AMap needs
// native GL): names an icon by resource id or asset name. The callers hand none to the map.
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    final int resId;
    final String assetName;

    BitmapDescriptor(int resId, String assetName) {
        this.resId = resId;
        this.assetName = assetName;
    }
}
