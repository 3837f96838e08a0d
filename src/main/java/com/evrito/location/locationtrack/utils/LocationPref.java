package com.evrito.location.locationtrack.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.evrito.location.locationtrack.pojo.LocationObj;

/**
 * Keeps the last fix in SharedPreferences, so it can be read when no provider is running.
 */
public class LocationPref {

    private static final String PREF_NAME = "LOCATION_TRACK";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private SharedPreferences mPreferences;

    private LocationPref(Context mContext) {
        mPreferences = mContext.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A handle on the preferences of mContext's application; the file itself is cached by the
     * framework, so no instance is kept here.
     */
    public static LocationPref getInstance(Context mContext) {
        return new LocationPref(mContext);
    }

    public void saveLocation(Location mLocation) {
        mPreferences.edit()
                .putString(KEY_LATITUDE, String.valueOf(mLocation.getLatitude()))
                .putString(KEY_LONGITUDE, String.valueOf(mLocation.getLongitude()))
                .apply();
    }

    /**
     * The last fix saved, or 0, 0 before the first one.
     */
    public LocationObj getLocation() {
        return new LocationObj(Double.parseDouble(mPreferences.getString(KEY_LATITUDE, "0")),
                Double.parseDouble(mPreferences.getString(KEY_LONGITUDE, "0")));
    }
}
