/*
 * Holds the latitude and longitude of one fix and nothing else. FusedLocationProvider and
 * LocationPref return it when only the coordinates are needed.
 */
package com.evrito.location.locationtrack.pojo;

/**
 * A fix reduced to its coordinates.
 */
public class LocationObj {

    private double mLatitude;
    private double mLongitude;

    public LocationObj(double mLatitude, double mLongitude) {
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }
}
