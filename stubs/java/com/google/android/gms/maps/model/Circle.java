// Stand-in for Google Play services' com.google.android.gms.maps.model.Circle: a circle recorded by the GoogleMap stand-in.
package com.google.android.gms.maps.model;

public final class Circle {

    private final CircleOptions mOptions;

    public Circle(CircleOptions options) {
        mOptions = options;
    }

    public LatLng getCenter() {
        return mOptions.getCenter();
    }

    public double getRadius() {
        return mOptions.getRadius();
    }

    public int getFillColor() {
        return mOptions.getFillColor();
    }

    public float getStrokeWidth() {
        return mOptions.getStrokeWidth();
    }

    public int getStrokeColor() {
        return mOptions.getStrokeColor();
    }
}
