// Stand-in for Google Play services' com.google.android.gms.maps.MapView: an empty FrameLayout holding a recording GoogleMap.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap mGoogleMap = new GoogleMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * As in Play services, onMapReady runs later on the main thread, not inside this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(mGoogleMap);
            }
        });
    }

    /**
     * Stand-in only: the map this view hands to onMapReady, for tests to read.
     */
    public GoogleMap getStandInMap() {
        return mGoogleMap;
    }
}
