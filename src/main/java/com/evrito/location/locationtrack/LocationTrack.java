/*
 * Wraps the LocationProvider given to the Builder. getLocationUpdates puts a listener between the
 * provider and the caller's listener: it saves each fix to LocationPref and then forwards it, and
 * it passes timeouts on unchanged. It then starts the provider. withProvider must be called before
 * getLocationUpdates, which uses the provider directly.
 */
package com.evrito.location.locationtrack;

import android.content.Context;
import android.location.Location;

import com.evrito.location.locationtrack.utils.LocationPref;

/**
 * Runs a LocationProvider: starts its updates, keeps every fix in LocationPref and hands it on to
 * the listener.
 */
public class LocationTrack {

    private Context mContext;
    private LocationProvider mLocationProvider;

    private LocationTrack(Builder mBuilder) {
        mContext = mBuilder.mContext;
        mLocationProvider = mBuilder.mLocationProvider;
    }

    public LocationTrack getLocationUpdates(final LocationUpdateListener mListener) {
        mLocationProvider.setLocationUpdateListener(new LocationUpdateListener() {
            @Override
            public void onLocationUpdate(Location location) {
                // The fix is saved before it is forwarded, so a listener that reads LocationPref
                // already finds this fix.
                LocationPref.getInstance(mContext).saveLocation(location);
                mListener.onLocationUpdate(location);
            }

            @Override
            public void onTimeout() {
                mListener.onTimeout();
            }
        });
        // The listener is set before start, so a fix arriving right after start has somewhere to
        // go.
        mLocationProvider.start();
        return this;
    }

    public static class Builder {

        private Context mContext;
        private LocationProvider mLocationProvider;

        public Builder(Context mContext) {
            // Keeps the application context, so the tracker holds no activity.
            this.mContext = mContext.getApplicationContext();
        }

        public Builder withProvider(LocationProvider mLocationProvider) {
            this.mLocationProvider = mLocationProvider;
            return this;
        }

        public LocationTrack build() {
            return new LocationTrack(this);
        }
    }
}
