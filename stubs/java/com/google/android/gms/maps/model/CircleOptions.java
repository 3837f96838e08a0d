// Stand-in for Google Play services' com.google.android.gms.maps.model.CircleOptions.
package com.google.android.gms.maps.model;

/**
 * Keeps only center, radius, fill and stroke, while Play services also has z-index, visibility,
 * clickability and stroke pattern.
 */
public final class CircleOptions {

    private LatLng mCenter;
    private double mRadius;
    private int mFillColor;
    private float mStrokeWidth = 10f;
    private int mStrokeColor = 0xff000000;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        mRadius = radius;
        return this;
    }

    public CircleOptions fillColor(int color) {
        mFillColor = color;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        mStrokeWidth = width;
        return this;
    }

    public CircleOptions strokeColor(int color) {
        mStrokeColor = color;
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public float getStrokeWidth() {
        return mStrokeWidth;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }
}
