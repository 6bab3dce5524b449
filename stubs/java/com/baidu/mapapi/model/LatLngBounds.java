// Stand-in for the Baidu Map SDK's LatLngBounds (map renderer SDK not rebuilt).
package com.baidu.mapapi.model;

import java.util.List;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static final class Builder {
        private double north;
        private double south;
        private double east;
        private double west;
        private boolean empty = true;

        /**
         * Only the list form is here; the SDK's builder also takes a single point through
         * include(LatLng).
         */
        public Builder include(List<LatLng> points) {
            for (LatLng p : points) {
                if (empty) {
                    north = south = p.latitude;
                    east = west = p.longitude;
                    empty = false;
                } else {
                    north = Math.max(north, p.latitude);
                    south = Math.min(south, p.latitude);
                    east = Math.max(east, p.longitude);
                    west = Math.min(west, p.longitude);
                }
            }
            return this;
        }

        /** With no point included both corners are (0, 0), as in the SDK. */
        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
