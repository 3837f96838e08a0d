/*
 * Holds assorted app helpers behind one eagerly created singleton: SIM-based country lookup,
 * switching the UI language and saving it to the session, flattening a JSON array of objects into
 * string maps, and reading the installed version code.
 */
package com.calranex.driver.Uitlity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Geocoder;
import android.telephony.TelephonyManager;

import com.calranex.driver.Session.DeliveryAppSession;
import com.calranex.driver.Session.SessionConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utility {

    private static Utility ourInstance = new Utility();

    public static Utility getInstance() {
        return ourInstance;
    }


    /**
     * Returns the network's country ISO code when a SIM is present, and an empty string when the
     * SIM state is absent.
     */
    public String getCurrntCountryISO(Context mContext) {

        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = null;

        if (tm.getSimState() != TelephonyManager.SIM_STATE_ABSENT)
            iso = tm.getNetworkCountryIso();
        else
            iso = "";

        return iso;
    }

    /**
     * The code is saved to the session first, then applied as the JVM default locale and to the
     * application resources; the fresh Configuration sets only the locale, leaving its other
     * fields at their defaults.
     */
    public void changeLanguage(Context mContext,String languageCode)
    {
        DeliveryAppSession.getInstance().updateValue(mContext,SessionConstants.LANGUAGE,languageCode + "");
        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        mContext.getApplicationContext().getResources().updateConfiguration(config, null);

    }

    private void getCountryCodeFromLatLong(Context mContext, double lat, double lng) {

        new Geocoder(mContext, Locale.getDefault());
    }

    /**
     * Each element must be an object; any other element throws inside the try and is skipped, so
     * [{"a":1},"x",{"b":true}] yields [{a="1"}, {b="true"}].
     */
    public ArrayList<HashMap<String,String>> parseJSONArray(JSONArray mArrJSONInput)
    {
        ArrayList<HashMap<String,String>> mArrListOutput = new ArrayList<>();

        for (int i=0;i<mArrJSONInput.length();i++)
        {
            try {
                JSONObject mJSONObject = mArrJSONInput.getJSONObject(i);

                Iterator<String> keys = mJSONObject.keys();
                HashMap<String,String> mMapArrList = new HashMap<>();
                while (keys.hasNext())
                {
                    String key = "" + keys.next();
                    mMapArrList.put("" + key,"" + mJSONObject.getString("" + key));
                }
                mArrListOutput.add(mMapArrList);
            }catch (Exception mE)
            {
                mE.printStackTrace();
            }
        }


        return mArrListOutput;
    }

    /**
     * Returns the versionCode as text, such as "12", or an empty string if the package lookup
     * fails.
     */
    public String getCurrentAppVersion(Context mContext)
    {
        String mStrCurrentAppVersion = "";
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;

        try {
            info = manager.getPackageInfo(
                    mContext.getPackageName(), 0);
            mStrCurrentAppVersion = "" +info.versionCode;

        } catch (PackageManager.NameNotFoundException mE) {
            mE.printStackTrace();
        }
        return mStrCurrentAppVersion;
    }

}
