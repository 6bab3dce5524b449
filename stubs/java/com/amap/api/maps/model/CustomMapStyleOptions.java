// Stand-in for the AMap SDK's CustomMapStyleOptions (map renderer SDK not rebuilt: the served AMap
// needs native GL): the style is kept, not applied.
package com.amap.api.maps.model;

public class CustomMapStyleOptions {
    private boolean enable;
    private String styleData;
    private String styleExtraData;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleData(String styleData) {
        this.styleData = styleData;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraData(String styleExtraData) {
        this.styleExtraData = styleExtraData;
        return this;
    }
}
