// Stand-in for Google Play services' com.google.android.gms.maps.GoogleMap: draws nothing, records markers, circles and camera moves.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final ArrayList<Marker> mMarkers = new ArrayList<>();
    private final ArrayList<Circle> mCircles = new ArrayList<>();
    private final ArrayList<CameraPosition> mCameraMoves = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2f);

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        mCircles.add(circle);
        return circle;
    }

    /**
     * Removes the markers and circles; the camera stays.
     */
    public void clear() {
        mMarkers.clear();
        mCircles.clear();
    }

    /**
     * Moves at once, so the animation finishes at once.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        mCameraPosition = update.mCameraPosition;
        mCameraMoves.add(mCameraPosition);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    /**
     * Stand-in only: the markers on the map now (since the last clear).
     */
    public List<Marker> getMarkers() {
        return new ArrayList<>(mMarkers);
    }

    /**
     * Stand-in only: the circles on the map now (since the last clear).
     */
    public List<Circle> getCircles() {
        return new ArrayList<>(mCircles);
    }

    /**
     * Stand-in only: every camera position moved to, oldest first.
     */
    public List<CameraPosition> getCameraMoves() {
        return new ArrayList<>(mCameraMoves);
    }
}
