package com.calranex.driver.Uitlity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The newest fix the device already holds (GPS, network or passive), read from LocationManager
 * on every call. 0 when there is none or location access is not granted.
 */
public class GPSTracker {

    private LocationManager mLocationManager;

    public GPSTracker(Context mContext) {
        mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public double getLatitude() {
        Location mLocation = getLocation();
        return mLocation == null ? 0.0 : mLocation.getLatitude();
    }

    public double getLongitude() {
        Location mLocation = getLocation();
        return mLocation == null ? 0.0 : mLocation.getLongitude();
    }

    private Location getLocation() {
        Location mBest = null;
        if (mLocationManager == null) {
            return null;
        }
        String[] mProviders = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String mProvider : mProviders) {
            try {
                Location mLocation = mLocationManager.getLastKnownLocation(mProvider);
                if (mLocation != null && (mBest == null || mLocation.getTime() > mBest.getTime())) {
                    mBest = mLocation;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // Not granted, or no such provider on this device.
            }
        }
        return mBest;
    }
}
