// Stand-in for the Baidu Map SDK's OverlayOptions (map renderer SDK not rebuilt).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
