// Stand-in for Google Play services' com.google.android.gms.maps.model.BitmapDescriptor: keeps the drawable id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    /**
     * Stand-in only: the drawable the icon was made from.
     */
    public int getResourceId() {
        return mResourceId;
    }
}
