// Stand-in for Google Play services' com.google.android.gms.location.places.Place: one row of StandInPlaceTable.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A final class built from a table row, where Play services declares Place as an interface.
 */
public final class Place {

    private final String mId;
    private final String mName;
    private final String mAddress;
    private final LatLng mLatLng;

    Place(String[] row) {
        mId = row[0];
        mName = row[1];
        mAddress = row[2];
        mLatLng = new LatLng(Double.parseDouble(row[3]), Double.parseDouble(row[4]));
    }

    public String getId() {
        return mId;
    }

    public CharSequence getName() {
        return mName;
    }

    public CharSequence getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }
}
