// Stand-in for Google Play services' com.google.android.gms.maps.model.Marker: a marker recorded by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions mOptions;

    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    /**
     * Stand-in only: the options the marker was added with (icon, anchor).
     */
    public MarkerOptions getOptions() {
        return mOptions;
    }
}
