// Stand-in for the AMap SDK's UiSettings (map renderer SDK not rebuilt: the served AMap needs native
// GL): the stand-in map has no gestures; the setting is kept.
package com.amap.api.maps;

public final class UiSettings {
    private boolean rotateGesturesEnabled = true;

    UiSettings() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        this.rotateGesturesEnabled = enabled;
    }
}
