/*
 * Follows the device's position and reports each fix to a web service. getInstance lazily builds
 * one shared instance whose constructor starts fused-location updates. Each fix goes to
 * updateLocation, which measures the distance from the stored position, stores the new one, and
 * posts the coordinates, the distance, the session user id and a flag. Although it extends
 * Service, it is built directly from a Context, and onBind returns null.
 */
package com.calranex.driver.Uitlity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.evrito.location.locationtrack.LocationProvider;
import com.evrito.location.locationtrack.LocationSettings;
import com.evrito.location.locationtrack.LocationTrack;
import com.evrito.location.locationtrack.LocationUpdateListener;
import com.evrito.location.locationtrack.Priority;
import com.evrito.location.locationtrack.providers.FusedLocationProvider;
import com.calranex.driver.R;
import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;

import java.util.HashMap;

import org.json.JSONObject;

public class NewGPSTracker extends Service
{
    /**
     * Stays (0.0, 0.0) until the first update; written only by updateLocation through the setters.
     */
    private double latitude = 0.0;
    private double logitude = 0.0;
    private AQuery mAQuery;
    /**
     * Set once by getInstance; later calls reuse it together with the Context it was first built
     * with.
     */
    public static NewGPSTracker mNewGPSTracker;
    Context mContext;

    public NewGPSTracker(Context context)
    {
        mContext = context;
        mAQuery = new AQuery(context);
        LocationProvider locationProvider = new FusedLocationProvider(context);

        // Interval of 10 000 ms (10 * 1000L), minimum displacement of 1 m, high priority.
        LocationSettings locationSettings = new LocationSettings.Builder()
                .withDistance(1f)
                .withInterval(10 * 1000L)
                .withPriority(Priority.HIGH)
                .build();

        locationProvider.addLocationSettings(locationSettings);
        LocationTrack locationTrack = new LocationTrack.Builder(context)
                .withProvider(locationProvider)
                .build();
        locationTrack.getLocationUpdates(new LocationUpdateListener() {
            @Override
            public void onLocationUpdate(Location location) {
                updateLocation(location);
            }

            @Override
            public void onTimeout() {
                // A timeout is only logged; nothing here requests updates again.
                Log.e("", "Time Out");
            }
        });
    }

    /**
     * Creates the instance on the first call only; the Context passed to any later call is
     * ignored.
     */
    public static NewGPSTracker getInstance(Context mContext)
    {
        if (mNewGPSTracker==null)
        {
            mNewGPSTracker = new NewGPSTracker(mContext);
        }
        return mNewGPSTracker;
    }
    private void updateLocation(Location mLocation)
    {
        String mStrUpdateLocation = mContext.getString(R.string.ws_host_url) + mContext.getString(R.string.WS_UPDATE_DELIVERY_USER_LOCATION);
        HashMap<String,Object> mParams = new HashMap<>();
        // Overwrites the accuracy on the received Location object itself; nothing below reads it.
        mLocation.setAccuracy(8);
        // Measured before latitude and longitude are replaced, so it spans from the previous fix
        // to this one. The first fix, while the position is still (0.0, 0.0), sends 0.
        double distance = getLatitude() == 0.0 && getLogitude() == 0.0 ? 0 : getDistanceInKm(getLatitude(),getLogitude(),mLocation.getLatitude(),mLocation.getLongitude());
        double lat = mLocation.getLatitude();
        double lng = mLocation.getLongitude();
        setLatitude(lat);
        setLogitude(lng);
        // The coordinates go out twice: nested in a JSON object under "location" and as flat
        // current_lat/current_long fields. A failure while building the nested object is printed,
        // and the request still goes out without it.
        try
        {
            JSONObject mJSONObjLocation = new JSONObject();
            mJSONObjLocation.put("current_lat",lat);
            mJSONObjLocation.put("current_long",lng);
            mParams.put("location",mJSONObjLocation);
        }catch (Exception mE)
        {
            mE.printStackTrace();
        }
        mParams.put("current_lat",lat);
        mParams.put("current_long",lng);
        mParams.put("distance",distance);
        // The user id is read from the session at each update, so it follows whoever is logged in
        // at that moment.
        mParams.put("user_id", DeliveryAppSession.getInstance().getValue(mContext, SessionConstants.USER_ID));
        mParams.put("flag","0");

        // The callback only calls super, so the server's reply is not used. Errors and Exceptions
        // from starting the request are printed rather than thrown back into the location
        // callback.
        try {
            mAQuery.ajax(mStrUpdateLocation, mParams, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String url, JSONObject object, AjaxStatus status)
                {
                    super.callback(url, object, status);

                }
            });
        }catch (Error mError) {
            mError.printStackTrace();
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double mLatitude) {
        this.latitude = mLatitude;
    }

    public double getLogitude() {
        return logitude;
    }

    public void setLogitude(double mLogitude) {
        this.logitude = mLogitude;
    }

    /**
     * Location.distanceTo gives metres, divided by 1000 for kilometres; points 2500 m apart give
     * 2.5. The float result is widened to double in updateLocation.
     */
    public float getDistanceInKm(double startLat,double startLong,double endLat,double endLong)
    {
        Location sourceLoc = new Location("location");
        sourceLoc.setLatitude(startLat);
        sourceLoc.setLongitude(startLong);

        Location destLoc = new Location("location");
        destLoc.setLatitude(endLat);
        destLoc.setLongitude(endLong);
        return (sourceLoc.distanceTo(destLoc))/1000;
    }
}
