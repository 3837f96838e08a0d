/*
 * Lets the user pick one of their services from a spinner, enter a geofence radius in kilometres,
 * preview it as a circle on a map, and post it to the server. onCreate prepares the map and a
 * starting position from the GPS trackers. setUI then wires the views, builds a Places client for
 * address search, and loads the service list through AQuery. The loaded list fills the spinner,
 * and each selection puts that service's saved area in the field and redraws the circle. The set
 * button checks the entry against the service maximum, posts the update and reloads the list.
 * Picking a search suggestion moves the centre, and all these callbacks share the coordinates, the
 * service list and the selected positions.
 */
package com.calranex.driver;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calranex.driver.Adapter.CommonSpinnerAdapter;
import com.calranex.driver.Adapter.PlaceArrayAdapter;
import com.calranex.driver.CustomView.CustomEditText;
import com.calranex.driver.CustomView.CustomTextView;
import com.calranex.driver.CustomView.TransparentProgressDialog;
import com.calranex.driver.DataClass.CountryData;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;
import com.calranex.driver.Uitlity.AvailableNetwork;
import com.calranex.driver.Uitlity.GPSTracker;
import com.calranex.driver.Uitlity.NewGPSTracker;
import com.calranex.driver.Uitlity.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivitySetGeoFancing extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks {

    /**
     *  Member variable for AQuery, TransparentProgressDialog, LatLng and Location
     */
    private AQuery mAQuery;
    /**
     * Passed to each AQuery request, which shows it while the call runs.
     */
    private TransparentProgressDialog mProgressDialog;

    private LatLng latLong,center;
    private Location location;
    /**
     * Centre of the marker and circle. It is set from the GPS trackers when the map is ready and
     * replaced by the coordinates of a chosen search result.
     */
    private double latitude, longitude;
    /**
     * Member variable for Spinner and ArrayList
     */
    private Spinner mSpnCategory;
    /**
     * Services from the last successful load, in spinner order, so a spinner position indexes this
     * list directly. Each item keeps max_value as its geofence area and goe_fence_area as its
     * admin set value, with the names as they stand.
     */
    private ArrayList<CountryData> mArrListService;

    /**
     * Member variable for CustomEdittext
     */
    private CustomEditText mEdtGeoFancingArea;

    private NewGPSTracker mNewGPSTracker;

    private MapView mMapView;
    /**
     * Null until the getMapAsync callback in onCreate runs. setCircle and setMarker draw on it
     * without a check, so they rely on that callback having run first.
     */
    private GoogleMap mGoogleMap;

    /**
     * Takes the max_value of the selected service each time onItemSelected runs.
     */
    private String mStrExistingValue = "";

    /**
     * Spinner position of the latest selection, -1 until onItemSelected first runs.
     * updateGeoFanceingArea uses it to pick the service id to send.
     */
    int mLastClickPos = -1;

    /**
     * Position restored after each reload of the list: 0 at first, then the position of the last
     * service saved successfully.
     */
    private int mCurrentItemPos = 0;

    /**
     * Member variable for google api client and search adapter for auto complet
     */
    private GoogleApiClient mGoogleApiClientAutoComplete;

    private AutoCompleteTextView mAutoCompleteGeoFence;
    private CustomTextView mTxtMessage;

    private PlaceArrayAdapter mPlaceArrayAdapter;
    /**
     * PlaceArrayAdapter is built with these bounds in setUI.
     */
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(new LatLng(35.5087008,97.39498069999999),
            new LatLng(68.16288519999999,6.7535159));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getInstance().changeLanguage(this, DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_geo_fancing);
        mMapView = (MapView) findViewById(R.id.map_star_geo_fence);
        // MapView needs its lifecycle calls forwarded, starting with onCreate and the saved state
        // before getMapAsync. The onPause, onResume and onDestroy overrides below continue that
        // chain.
        mMapView.onCreate(savedInstanceState);
        mNewGPSTracker = new NewGPSTracker(this);
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap geoMap) {
                mGoogleMap = geoMap;
                latitude = mNewGPSTracker.getLatitude();
                longitude = mNewGPSTracker.getLogitude();
                // A zero in either coordinate counts as no fix, and the older GPSTracker is asked
                // instead. Its values are used even if they are zero too.
                if (latitude == 0 || longitude == 0) {
                    GPSTracker mGPSTracker = new GPSTracker(getApplicationContext());
                    latitude = mGPSTracker.getLatitude();
                    longitude = mGPSTracker.getLongitude();
                }
            }
        });
        // getMapAsync returns at once, so setUI and the service request it starts can run before
        // the map callback.
        setUI();
    }

    private void setUI() {
        mAQuery = new AQuery(this);
        mProgressDialog = new TransparentProgressDialog(this, R.drawable.ic_loader_image);
        mSpnCategory = (Spinner) findViewById(R.id.spn_category);
        mEdtGeoFancingArea = (CustomEditText) findViewById(R.id.edt_set_geo_fancing);
        // The client is built before the adapter exists; it reaches the adapter only later, in
        // onConnected.
        buildGoogle();
        mProgressDialog = new TransparentProgressDialog(ActivitySetGeoFancing.this, R.drawable.ic_loader_image);
        mAutoCompleteGeoFence = (AutoCompleteTextView) findViewById(R.id.edt_star_autocomplete);
        mTxtMessage = (CustomTextView) findViewById(R.id.txt_message_below_edit_text);
        // Search suggestions for the autocomplete field come from this adapter, which has no
        // client until onConnected.
        mPlaceArrayAdapter = new PlaceArrayAdapter(this, android.R.layout.simple_list_item_1,
                BOUNDS_MOUNTAIN_VIEW, null);
        mAutoCompleteGeoFence.setOnItemClickListener(mAutocompleteClickListener);
        mAutoCompleteGeoFence.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == 16) {

                }
                return false;
            }
        });
        mAutoCompleteGeoFence.setAdapter(mPlaceArrayAdapter);
        mArrListService = new ArrayList<>();
        findViewById(R.id.btn_update_all).setOnClickListener(this);
        findViewById(R.id.btn_set_geo_fancing).setOnClickListener(this);
        findViewById(R.id.img_balance_back).setOnClickListener(this);
        findViewById(R.id.rl_credit_card).setOnClickListener(this);
        mSpnCategory.setOnItemSelectedListener(this);
        // The request fills the spinner asynchronously. The selection it then sets loads the field
        // and draws the circle through onItemSelected.
        getServices();
        // Leaving the field with text in it redraws the circle at the typed radius, so the map
        // follows the value without pressing Done.
        mEdtGeoFancingArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    if (!mEdtGeoFancingArea.isEmapty()) {
                        setCircle();
                    }
                }
            }
        });
        // Only the Done action is consumed; returning false for other actions lets the default
        // handling run. With text present, Done also hides the keyboard and redraws the circle.
        mEdtGeoFancingArea.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                    if (!mEdtGeoFancingArea.isEmapty()) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        setCircle();
                    }
                }
                return handled;
            }
        });
    }

    /**
     * Clears every marker and circle, then draws the marker and a circle of the typed radius
     * around latitude and longitude, and animates the camera there over 1000 ms. The field is read
     * as kilometres, so 2.5 gives a radius of 2500 m. The zoom from getZoomForMetersWide is
     * truncated to a whole level.
     */
    private void setCircle() {
        mGoogleMap.clear();
        double redious = Double.parseDouble(mEdtGeoFancingArea.getString()) * 1000;
        double zoomLevel = getZoomForMetersWide(redious, latitude);
        mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_locaiton)));
        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom((int) zoomLevel).build();
        mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000, null);
        mGoogleMap.addCircle(new CircleOptions().radius(redious)
                .center(new LatLng(latitude, longitude))
                .fillColor(Color.parseColor("#8B87CEFA"))
                .strokeWidth((float) 0.5)
                .strokeColor(Color.parseColor("#9C87CEFA")));
    }

    /**
     * Derives a zoom from the metres to show, the usable screen width (width less 100 px) and the
     * latitude, as a base-2 log. Example: 5000 m at latitude 0 on a 1080 px screen gives arg =
     * 10242048 * 980 * 1 / (256 * 5000) ≈ 7841.6, log2 ≈ 12.94, which setCircle truncates to 12.
     * At latitude 60 the cosine is 0.5, halving arg and lowering the result by exactly 1.
     */
    public double getZoomForMetersWide(double desiredMeters, double latitude) {
        double latitudinalAdjustment = Math.cos(Math.PI * latitude / 180.0);
        // getScreenWidth returns a double, so the whole product is computed in double and cannot
        // overflow int.
        final double arg = 10242048 * (getScreenWidth() - 100) * latitudinalAdjustment / (256 * desiredMeters);
        return Math.log(arg) / Math.log(2);
    }

    /**
     * Width in pixels of the default display, as filled in by Display.getSize.
     */
    public double getScreenWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * A new client is built only when there is none or it is not connected. enableAutoManage ties
     * connect and disconnect to this activity's lifecycle and needs a client id, here a random
     * whole number from 0 to 999. This activity receives both connection failures and onConnected.
     */
    private void buildGoogle() {
        if (mGoogleApiClientAutoComplete == null || !mGoogleApiClientAutoComplete.isConnected()) {
            mGoogleApiClientAutoComplete = new GoogleApiClient.Builder(this)
                    .addApi(Places.GEO_DATA_API)
                    .enableAutoManage(this, (int) (Math.random() * 1000), this)
                    .addConnectionCallbacks(this).build();
        }
    }

    /**
     * check if internet is on and make http request for get service
     */
    private void getServices() {
        String mStrGetService = getString(R.string.ws_host_url) + getString(R.string.WS_GET_USER_SERVICES);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("locale", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        mParams.put("user_id", "" + DeliveryAppSession.getInstance().getValue(this, SessionConstants.USER_ID));
        // With no connection nothing is sent, and the spinner keeps whatever it showed before.
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrGetService, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    if (object != null) {
                        try {
                            // Only error_code "0", in any case, updates the list; other codes and
                            // a null response leave the screen as it was. A missing key throws
                            // JSONException, caught below, which can leave the list cleared or
                            // partly filled.
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                mArrListService.clear();
                                JSONArray mArrSerives = object.getJSONArray("data");
                                for (int i = 0; i < mArrSerives.length(); i++) {
                                    JSONObject mObjService = mArrSerives.getJSONObject(i);
                                    CountryData item = new CountryData();
                                    item.setC_id(mObjService.getString("id"));
                                    item.setC_name(mObjService.getString("name"));
                                    item.setStrGeoFancingArea(mObjService.getString("max_value"));
                                    item.setStrAdminSettedValue(mObjService.getString("goe_fence_area"));
                                    mArrListService.add(item);
                                }
                                // A non-empty list replaces the spinner adapter and hides the
                                // no-service text. An empty list shows that text and hides the
                                // scroll view instead.
                                if (mArrSerives.length() > 0) {
                                    mSpnCategory.setAdapter(new CommonSpinnerAdapter(ActivitySetGeoFancing.this, mArrListService));
                                    findViewById(R.id.txt_no_service_added).setVisibility(View.GONE);
                                    // After a successful update this reselects the saved service
                                    // instead of jumping back to the first.
                                    mSpnCategory.setSelection(mCurrentItemPos);
                                } else {
                                    findViewById(R.id.txt_no_service_added).setVisibility(View.VISIBLE);
                                    findViewById(R.id.scr_geo_fanecing).setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_balance_back:
                onBackPressed();
                break;
            case R.id.rl_credit_card:
                Intent intent = new Intent(this, ActivityAddPaymentMethod.class);
                startActivity(intent);
                break;
            case R.id.btn_set_geo_fancing:
                // An empty or whitespace-only entry gets the enter-a-value error without any
                // parsing.
                if (mEdtGeoFancingArea.getLengthWithTrim() > 0) {
                    try {
                        // The entry is checked against max_value of the selected service. A value
                        // equal to the maximum is accepted, and one of 0 or less asks for an area
                        // again. A bad number or index is only logged.
                        double existingValue = Double.parseDouble(mArrListService.get(mSpnCategory.getSelectedItemPosition()).getStrGeoFancingArea());
                        double newValue = Double.parseDouble(mEdtGeoFancingArea.getString());
                        // Example: with max_value "10", an entry of 12 shows the maximum error
                        // with "10.0" appended, since existingValue is a double. An entry of 10
                        // posts the update.
                        if (newValue > existingValue && newValue > 0) {
                            mEdtGeoFancingArea.setError(getString(R.string.str_error_message_geo_fancing) + existingValue);
                        } else if (newValue <= 0) {
                            mEdtGeoFancingArea.setError(getString(R.string.str_error_message_geo_fancing_if_not_enter_any_value));
                        } else {
                            updateGeoFanceingArea();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    mEdtGeoFancingArea.setError(getString(R.string.str_error_message_geo_fancing_if_not_enter_any_value));
                }
                break;
        }
    }

    /**
     * Posts the field text as goe_fence_area for the service at mLastClickPos, along with the
     * locale. On error_code "0" it records that position as mCurrentItemPos, shows a toast,
     * updates the local item and reloads the list, so the spinner returns to the same service.
     */
    private void updateGeoFanceingArea() {
        String mStrSetFancing = getString(R.string.ws_host_url) + getString(R.string.WS_UPDATE_USER_SERVICE);
        HashMap<String, Object> mParams = new HashMap<>();
        mParams.put("goe_fence_area", mEdtGeoFancingArea.getString());
        // Relies on onItemSelected having set mLastClickPos; at its starting value of -1 this get
        // would throw.
        mParams.put("user_service_id", mArrListService.get(mLastClickPos).getC_id());
        mParams.put("locale", DeliveryAppSession.getInstance().getValue(this, SessionConstants.LANGUAGE));
        if (AvailableNetwork.isConnectingToInternet(this)) {
            mAQuery.progress(mProgressDialog).ajax(mStrSetFancing, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status) {
                    super.callback(url, object, status);
                    // The dialog is dismissed before the response is checked, so it also closes on
                    // a null response or an error code.
                    mProgressDialog.dismiss();
                    if (object != null) {
                        try {
                            if (object.getString("error_code").equalsIgnoreCase("0")) {
                                mCurrentItemPos = mLastClickPos;
                                Toast.makeText(ActivitySetGeoFancing.this, getString(R.string.str_success_geo_fancing_area), Toast.LENGTH_LONG).show();
                                // The local item changes at once, although the reload that follows
                                // rebuilds the list from the server.
                                mArrListService.get(mLastClickPos).setStrAdminSettedValue(mEdtGeoFancingArea.getString());
                                getServices();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        mLastClickPos = i;
        mEdtGeoFancingArea.setText(mArrListService.get(i).getStrAdminSettedValue());
        setCircle();
        mStrExistingValue = mArrListService.get(i).getStrGeoFancingArea();
        mEdtGeoFancingArea.setError(null);
        mTxtMessage.setText(getString(R.string.str_maximum_value_text) + mArrListService.get(i).getStrGeoFancingArea() + getString(R.string.str_km));
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Runs after a search pick: clears the map and places the marker and camera at the new
     * coordinates before parsing the field. An empty or non-numeric field therefore still moves
     * the marker, and only the circle is skipped, with the exception printed.
     */
    private void setMarker() {
        mGoogleMap.clear();
        try {
            mGoogleMap
                    .addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
                            .anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_current_locaiton)));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(latitude, longitude)).zoom(14.0f).build();
            mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 1000,
                    null);
            // The field holds kilometres, as in setCircle, and the zoom is fixed at 14.
            mGoogleMap.addCircle(new CircleOptions().center(new LatLng(latitude, longitude))
                    .radius(Double.parseDouble(mEdtGeoFancingArea.getText().toString()) * 1000).fillColor(Color.BLUE));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for autocomplete item clicks
     */
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Looks up the full place by its id through the Places client. The result arrives in
            // mUpdatePlaceDetailsCallback.
            final PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(i);
            final String placeId = String.valueOf(item.placeId);
            Log.i("", "Selected: " + item.description);
            PendingResult<PlaceBuffer> placeResult = Places.GeoDataApi.getPlaceById(mGoogleApiClientAutoComplete, placeId);
            placeResult.setResultCallback(mUpdatePlaceDetailsCallback);
            Log.i("", "Fetching details for ID: " + item.placeId);
        }
    };

    private ResultCallback<PlaceBuffer> mUpdatePlaceDetailsCallback
            = new ResultCallback<PlaceBuffer>() {
        @Override
        public void onResult(PlaceBuffer places) {
            // On a failed status only the status is logged, and the map stays as it was.
            if (!places.getStatus().isSuccess()) {
                Log.e("", "Place query did not complete. Error: " + places.getStatus().toString());
            } else {
                // Only the first place in the buffer is used.
                final Place place = places.get(0);
                places.getAttributions();
                try {
                    Geocoder geocoder = new Geocoder(ActivitySetGeoFancing.this, Locale.ENGLISH);
                    LatLng mLatLng = place.getLatLng();
                    // If this lookup throws IOException, the lines after it are skipped, so the
                    // coordinates stay unchanged and no marker is drawn.
                    geocoder.getFromLocation(mLatLng.latitude, mLatLng.longitude, 1);
                    latitude = mLatLng.latitude;
                    longitude = mLatLng.longitude;
                    setMarker();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The buffer is released on both paths, after the place has been read.
            places.release();
        }
    };

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Hands the connected client to the adapter so the search field can fetch suggestions.
        if (mGoogleApiClientAutoComplete != null) {
            mPlaceArrayAdapter.setGoogleApiClient(mGoogleApiClientAutoComplete);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * Any touch hides the soft keyboard while some view has focus, then the event is dispatched as
     * usual. Taps on the map or spinner therefore close the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide animation to the finishing transition after the default back handling.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
