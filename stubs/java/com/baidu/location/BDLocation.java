// Stand-in for the Baidu Location SDK's BDLocation (device location SDK not rebuilt): one fix, taken
// as is from Android's LocationManager (WGS84, no conversion to Baidu coordinates). Without a fix
// it carries the SDK's failure values: latitude and longitude Double.MIN_VALUE, locType 62.
package com.baidu.location;

import android.location.Location;
import android.location.LocationManager;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final boolean hasSpeed;
    private final int locType;

    BDLocation(Location fix) {
        if (fix == null) {
            latitude = Double.MIN_VALUE;
            longitude = Double.MIN_VALUE;
            radius = 0f;
            speed = 0f;
            hasSpeed = false;
            locType = TypeCriteriaException;
        } else {
            latitude = fix.getLatitude();
            longitude = fix.getLongitude();
            radius = fix.getAccuracy();
            hasSpeed = fix.hasSpeed();
            // Android gives m/s, the SDK reports km/h.
            speed = fix.getSpeed() * 3.6f;
            locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TypeGpsLocation : TypeNetWorkLocation;
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Speed in km/h. */
    public float getSpeed() {
        return speed;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public int getLocType() {
        return locType;
    }

    /** The fixes are Android's own, in WGS84. */
    public String getCoorType() {
        return "wgs84";
    }
}
