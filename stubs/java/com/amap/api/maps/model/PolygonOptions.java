// Stand-in for the AMap SDK's PolygonOptions (map renderer SDK not rebuilt: the served AMap needs
// native GL).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a polygon's points, stroke width and colours for chained setting; getPoints returns the
 * list itself, not a copy.
 */
public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<LatLng>();
    private float strokeWidth = 10f;
    private int strokeColor = 0xFF000000;
    private int fillColor = 0xFF000000;

    public PolygonOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions strokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public PolygonOptions strokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public PolygonOptions fillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public int getFillColor() {
        return fillColor;
    }
}
