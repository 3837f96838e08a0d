package com.evrito.location.locationtrack;

import android.location.Location;

/**
 * Receives each fix, or the news that none came within the provider's timeout.
 */
public interface LocationUpdateListener {

    void onLocationUpdate(Location location);

    void onTimeout();
}
