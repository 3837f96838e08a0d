/*
 * Contract for a location source that callers start and stop and that reports fixes to a
 * LocationUpdateListener; it can be set for a single update with a timeout, holds
 * LocationSettings, returns the last known LocationObj and accepts activity results.
 */
package com.evrito.location.locationtrack;

import android.content.Intent;

import com.evrito.location.locationtrack.pojo.LocationObj;

public interface LocationProvider {

    void start();

    void stop();

    void setLocationUpdateListener(LocationUpdateListener listener);

    void addLocationSettings(LocationSettings locationSettings);

    LocationSettings getLocationSetings();

    void onTimeout();

    void setCurrentLocationUpdate(boolean isSingleUpdate);

    boolean isSingleLocationUpdate();

    long getTimeout();

    void setTimeOut(long timeout);

    LocationObj getLastKnownLocation();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
