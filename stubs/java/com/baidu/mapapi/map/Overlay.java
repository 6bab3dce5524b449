// Stand-in for the Baidu Map SDK's Overlay (map renderer SDK not rebuilt): something added to a map.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    /** Redraws the map this overlay is on (callable from any thread). */
    void changed() {
        if (map != null) {
            map.redraw();
        }
    }
}
