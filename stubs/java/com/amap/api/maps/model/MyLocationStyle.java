// Stand-in for the AMap SDK's MyLocationStyle (map renderer SDK not rebuilt: the served AMap needs
// native GL).
package com.amap.api.maps.model;

public class MyLocationStyle {
    private int myLocationType;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }
}
