/*
 * Implements LocationProvider on top of LocationManager. start() registers this object for the
 * network provider and, at HIGH priority, also for the GPS, using the interval and distance from
 * the settings, with callbacks on the main looper. Each fix cancels the optional timeout, stops
 * all updates when single-update mode is on, and goes to the listener. If the timeout runs before
 * any fix arrives, stop() removes the updates and the listener gets onTimeout. Settings, listener,
 * timeout and single-update mode are read by start() and onLocationChanged, so set them before
 * start().
 */
package com.evrito.location.locationtrack.providers;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evrito.location.locationtrack.LocationProvider;
import com.evrito.location.locationtrack.LocationSettings;
import com.evrito.location.locationtrack.LocationUpdateListener;
import com.evrito.location.locationtrack.Priority;
import com.evrito.location.locationtrack.pojo.LocationObj;

/**
 * Joins the fixes of the framework's network provider and, at Priority.HIGH, its GPS provider,
 * and passes each one to the listener on the main thread.
 */
public class FusedLocationProvider implements LocationProvider, LocationListener {

    private static final String TAG = "FusedLocationProvider";

    private LocationManager mLocationManager;
    private LocationSettings mLocationSettings;
    private LocationUpdateListener mListener;
    private boolean isSingleUpdate;
    private long mTimeout;
    private boolean isFixReceived;
    /**
     * Both fixes and the timeout run on the main looper, so isFixReceived is read and written on
     * one thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    public FusedLocationProvider(Context mContext) {
        mLocationManager = (LocationManager) mContext.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Asks each provider for updates. A provider that is missing, or location access that is not
     * granted yet, is logged and skipped.
     */
    @Override
    public void start() {
        // With no settings added, the defaults apply: 10 s between fixes, no least distance and
        // HIGH priority, so the GPS is requested as well.
        if (mLocationSettings == null) {
            mLocationSettings = new LocationSettings.Builder().build();
        }
        // Reset here so that a fix from an earlier run does not suppress this run's timeout.
        isFixReceived = false;
        requestUpdates(LocationManager.NETWORK_PROVIDER);
        if (mLocationSettings.getPriority() == Priority.HIGH) {
            requestUpdates(LocationManager.GPS_PROVIDER);
        }
        if (mTimeout > 0) {
            // For example, setTimeOut(30000) before start gives the providers 30 s to deliver a
            // first fix before onTimeout runs.
            mHandler.postDelayed(mTimeoutRunnable, mTimeout);
        }
    }

    private void requestUpdates(String mProvider) {
        try {
            mLocationManager.requestLocationUpdates(mProvider, mLocationSettings.getInterval(),
                    mLocationSettings.getDistance(), this, Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            Log.e(TAG, "No updates from " + mProvider + ": " + e.getMessage());
        }
    }

    @Override
    public void stop() {
        mHandler.removeCallbacks(mTimeoutRunnable);
        // One call unregisters both providers, because the same listener instance was registered
        // for each.
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void setLocationUpdateListener(LocationUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void addLocationSettings(LocationSettings locationSettings) {
        mLocationSettings = locationSettings;
    }

    @Override
    public LocationSettings getLocationSetings() {
        return mLocationSettings;
    }

    /**
     * Called when no fix came within the timeout: stops and tells the listener.
     */
    @Override
    public void onTimeout() {
        // Skips the timeout when a fix already arrived.
        if (!isFixReceived) {
            stop();
            if (mListener != null) {
                mListener.onTimeout();
            }
        }
    }

    @Override
    public void setCurrentLocationUpdate(boolean isSingleUpdate) {
        this.isSingleUpdate = isSingleUpdate;
    }

    @Override
    public boolean isSingleLocationUpdate() {
        return isSingleUpdate;
    }

    @Override
    public long getTimeout() {
        return mTimeout;
    }

    /**
     * 0 (the default) waits for a fix without a time limit.
     */
    @Override
    public void setTimeOut(long timeout) {
        mTimeout = timeout;
    }

    /**
     * The newest fix the device holds from the GPS or the network, or null.
     */
    @Override
    public LocationObj getLastKnownLocation() {
        Location mBest = null;
        for (String mProvider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location mLocation = mLocationManager.getLastKnownLocation(mProvider);
                // The newer time stamp wins; on equal times the GPS fix, which is checked first,
                // is kept.
                if (mLocation != null && (mBest == null || mLocation.getTime() > mBest.getTime())) {
                    mBest = mLocation;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                Log.e(TAG, "No last fix from " + mProvider + ": " + e.getMessage());
            }
        }
        return mBest == null ? null : new LocationObj(mBest.getLatitude(), mBest.getLongitude());
    }

    /**
     * The framework's providers need no settings screen, so there is no result to handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onLocationChanged(Location location) {
        // Set first, so a timeout that is already queued finds a fix and does nothing.
        isFixReceived = true;
        // Only the first fix has a pending timeout to cancel; later removals do nothing.
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (isSingleUpdate) {
            // In single-update mode the first fix ends all updates before it is delivered.
            stop();
        }
        if (mListener != null) {
            mListener.onLocationUpdate(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
