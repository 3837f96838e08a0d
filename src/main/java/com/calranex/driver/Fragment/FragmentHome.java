package com.calranex.driver.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calranex.driver.OrderDetailPage;
import com.calranex.driver.R;
import com.calranex.driver.Uitlity.GPSTracker;
import com.calranex.driver.Uitlity.MarshMallowPermission;
import com.calranex.driver.Uitlity.NewGPSTracker;

/**
 * Dashboard map in MainDashboard's mapview_container, centred on the driver with a marker once
 * location access is granted. With an order push in its arguments it opens that order.
 */
public class FragmentHome extends Fragment implements OnMapReadyCallback {

    private MapView mMapView;
    private GoogleMap mGoogleMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a fresh fragment opens the pushed order; a restored one would open it again.
        if (savedInstanceState == null && getArguments() != null && getArguments().getString("order_id") != null) {
            Intent intent = new Intent(getActivity(), OrderDetailPage.class);
            intent.putExtra("order_id", getArguments().getString("order_id"));
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_home, container, false);
        mMapView = (MapView) mView.findViewById(R.id.map_home);
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(this);
        return mView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        // The map answers on a later turn of the main looper, by when the fragment may be gone.
        if (isAdded() && new MarshMallowPermission(getActivity()).checkPermissionForLocationAccess()) {
            setCurrentLocation();
        }
    }

    /**
     * MainDashboard forwards code 4 (location) here only when it was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MarshMallowPermission.LOCATION_PERMISSION_REQUEST_CODE && mGoogleMap != null) {
            setCurrentLocation();
        }
    }

    /**
     * Marks the driver's position and moves the camera there. A coordinate of exactly 0 counts as
     * no fix, and the older GPSTracker is tried instead; with no fix at all the map stays as it is.
     */
    private void setCurrentLocation() {
        NewGPSTracker mNewGPSTracker = NewGPSTracker.getInstance(getActivity().getApplicationContext());
        double latitude = mNewGPSTracker.getLatitude();
        double longitude = mNewGPSTracker.getLogitude();
        if (latitude == 0 || longitude == 0) {
            GPSTracker mGPSTracker = new GPSTracker(getActivity());
            latitude = mGPSTracker.getLatitude();
            longitude = mGPSTracker.getLongitude();
        }
        if (latitude == 0 || longitude == 0) {
            return;
        }
        mGoogleMap.clear();
        mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_locaiton)));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(14.0f).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
